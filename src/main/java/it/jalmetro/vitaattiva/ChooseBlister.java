/*
 * Menu screen offering three blister exercises. Each option opens its own activity, and each
 * option's info icon shows an HTML asset in a dialog. onCreate sets the layout and initViews wires
 * every listener. The top bar's left image closes the screen and its right image opens
 * InfoActivity with a document name from string resources.
 */
package it.jalmetro.vitaattiva;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;

public class ChooseBlister extends AAActivity {

	private TopBar topBar;
	private Button blister1, blister2, blister3;
	private ImageView blisterInfo1, blisterInfo2, blisterInfo3;
	
	/**
	 * Needed inside anonymous listeners, where this refers to the listener.
	 */
	private ChooseBlister mActivity = this;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_blister);
		
		initViews();
	}

	private void initViews() {
		topBar = (TopBar) findViewById(R.id.choose_blister_topbar);
		topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
			}
		});
		topBar.setOnClickListener(TopBar.Item.RightImage, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, InfoActivity.class);
				intent.putExtra("filename", getString(R.string.document_name_i_blister));
				startActivity(intent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
		});
		
		blister1 = (Button) findViewById(R.id.choose_blister_option1);
		blisterInfo1 = (ImageView) findViewById(R.id.choose_blister_option_info1);
		
		blister2 = (Button) findViewById(R.id.choose_blister_option2);
		blisterInfo2 = (ImageView) findViewById(R.id.choose_blister_option_info2);
		
		blister3 = (Button) findViewById(R.id.choose_blister_option3);
		blisterInfo3 = (ImageView) findViewById(R.id.choose_blister_option_info3);
		
		// Option 1 opens BlisterStamina, option 2 BlisterStrength and option 3 BlisterEquilibrium;
		// each uses the enter-from-right animation, the counterpart of the exit-from-right used by
		// this screen's back button.
		blister1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, BlisterStamina.class);
				startActivity(intent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
		});
		// Each info icon passes an asset file name taken from string resources to buildHtmlDialog.
		blisterInfo1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buildHtmlDialog(getString(R.string.document_name_i_btn_blister_resistenza));
			}
		});
		blister2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, BlisterStrength.class);
				startActivity(intent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
		});
		blisterInfo2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buildHtmlDialog(getString(R.string.document_name_i_btn_blister_forza));
			}
		});
		blister3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, BlisterEquilibrium.class);
				startActivity(intent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
		});
		blisterInfo3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buildHtmlDialog(getString(R.string.document_name_i_btn_blister_equilibrio));
			}
		});
	}
	
	/**
	 * Builds and shows a new dialog on every call. fileName is resolved inside the app's assets
	 * folder, so it must name a file there, possibly with a subfolder.
	 */
	private void buildHtmlDialog(String fileName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// Inflated with no parent because the dialog supplies its own container through setView.
		View view = getLayoutInflater().inflate(R.layout.dialog_info_html, null);

		WebView data = (WebView) view.findViewById(R.id.dialog_info_data);
		WebSettings webSett = data.getSettings();
		// Text zoom is a percentage from an integer resource, the same one CremoniniInforma uses.
		webSett.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
		data.loadUrl("file:///android_asset/" + fileName);
		builder.setView(view);
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The OK button only dismisses; nothing is returned to the caller.
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
