/*
 * Lists the stored alarms and opens AddAlarm from the top bar's right image. The list is reloaded
 * from storage in onResume, so an alarm added on the next screen appears on return without further
 * wiring.
 */
package it.jalmetro.vitaattiva;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import it.jalmetro.vitaattiva.adapters.AlarmsAdapter;
import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.data.Alarm;

import java.util.ArrayList;
import java.util.List;

public class Alarms extends AAActivity {
	private Alarms mActivity = this;
	private TopBar topBar;
	private ListView alarmsListView;
	/**
	 * The same list instance the adapter holds; updateList refills it in place rather than
	 * replacing it, so the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<Alarm> mDataset;
	private AlarmsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarms);

		mDataset = new ArrayList<Alarm>();
		initViews();
	}
	
	private void initViews() {
		topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setOnClickListener(TopBar.Item.LeftImage, new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);	  
			}
		});
		topBar.setOnClickListener(TopBar.Item.RightImage, new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, AddAlarm.class);
				startActivity(intent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
		});
		
		alarmsListView = (ListView) findViewById(R.id.alarms_list);
		adapter = new AlarmsAdapter(mActivity, mDataset);
		alarmsListView.setAdapter(adapter);
	}
	
	
	public void updateList() {
		// Rows come sorted by hour, then minute, both ascending, e.g. 7:05 before 7:30 before
		// 18:00.
		List<Alarm> tempList = Alarm.find(Alarm.class, null, null, null, "hour, minute ASC", null);
		mDataset.clear();
		mDataset.addAll(tempList);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		updateList();
	}
}
