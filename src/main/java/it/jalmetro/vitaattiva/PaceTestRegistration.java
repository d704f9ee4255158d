/*
 * Saves the speed reached in a pace test with today's date and lists every saved record, newest
 * first. onCreate makes one empty list. initViews wires the views and hands that list to the
 * adapter, and updateList refills it from the database, so initViews has to run first. Confirm
 * stores a non-blank speed and reloads the list, while a blank one gets an alert. The top-bar
 * arrow and the back key both leave with the same exit animation.
 */
package it.jalmetro.vitaattiva;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import it.jalmetro.vitaattiva.adapters.RegistrationRecordsSwipeAdapter;
import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.data.PaceTestRecord;
import it.jalmetro.vitaattiva.helpers.Hell;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the speed reached in a pace test with today's date and lists the records, newest first.
 * A row's delete control removes its record and calls updateList.
 */
public class PaceTestRegistration extends AAActivity {
	/**
	 * The listeners below are anonymous classes, where this names the listener, so they use this
	 * field as the context for the dialog and the adapter.
	 */
	private PaceTestRegistration mActivity = this;
	private EditText speedView;
	private List<PaceTestRecord> mDataset;
	private RegistrationRecordsSwipeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pace_test_registration);

		// The adapter keeps this same list instance, so updateList refills it in place.
		mDataset = new ArrayList<PaceTestRecord>();
		initViews();
		// Must come after initViews: updateList calls notifyDataSetChanged on the adapter, which
		// stays null until initViews sets it.
		updateList();
	}

	private void initViews() {
		TopBar topBar = (TopBar) findViewById(R.id.registration_top_bar);
		topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
			}
		});

		TextView dateView = (TextView) findViewById(R.id.registration_fake_field1);
		dateView.setText(new SimpleDateFormat("dd/MM/yyyy").format(Hell.getCalNoTime().getTime()));

		speedView = (EditText) findViewById(R.id.registration_field2);
		Button confirm = (Button) findViewById(R.id.registration_confirm_btn);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String speed = speedView.getText().toString().trim();
				// The text is trimmed first, so a field of only spaces is refused like an empty
				// one. Text that passes is stored as typed, not parsed as a number.
				if (speed.length() > 0) {
					PaceTestRecord record = new PaceTestRecord();
					record.setSpeed(speed);
					// Stored as yyyy-MM-dd, unlike the dd/MM/yyyy shown on screen, so that string
					// order matches day order for the date DESC sort.
					record.setDate(new SimpleDateFormat("yyyy-MM-dd").format(Hell.getCalNoTime().getTime()));
					record.save();
					speedView.setText("");
					updateList();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(getString(R.string.registration_insufficient_data));
					builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		});

		ListView recordList = (ListView) findViewById(R.id.registration_record_list);
		adapter = new RegistrationRecordsSwipeAdapter(mActivity, mDataset);
		recordList.setAdapter(adapter);
	}

	public void updateList() {
		// Records of the same day fall back to id, the higher one first.
		List<PaceTestRecord> tempList = PaceTestRecord.find(PaceTestRecord.class, null, null, null, "date DESC, id DESC", null);
		mDataset.clear();
		mDataset.addAll(tempList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
	}
}
