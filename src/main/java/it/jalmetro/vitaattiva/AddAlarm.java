/*
 * Lets the user pick a time and saves it as a new alarm, refusing the save when six alarms already
 * exist or one is already stored for the same hour and minute. On success it builds the alarm's
 * time on a Calendar from Hell.getCalNoTime, hands the alarm to setAlarm and closes the screen. On
 * refusal it shows a short-lived dialog instead and the screen stays open.
 */
package it.jalmetro.vitaattiva;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TimePicker;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.data.Alarm;
import it.jalmetro.vitaattiva.helpers.Hell;

import java.util.Calendar;
import java.util.List;

public class AddAlarm extends AAActivity {
	private AddAlarm mActivity = this;
	private TopBar topBar;
	private TimePicker timePicker;
	private Button addAlarm;
	private AlertDialog mErrorDialog;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_alarm);
		initViews();
	}
	
	private void initViews() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setOnClickListener(TopBar.Item.LeftImage, new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);	  
			}
		});
		
		timePicker = (TimePicker) findViewById(R.id.alarm_time_picker);
		addAlarm = (Button) findViewById(R.id.add_alarm_btn);
		addAlarm.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				int selectedHour = timePicker.getCurrentHour();
				int selectedMinute = timePicker.getCurrentMinute();
				
				List<Alarm> totalAlarms = Alarm.find(Alarm.class, null);
				
				// The cap is six stored alarms: with 0 to 5 stored a new one may be added, with 6
				// or more the too-many message is shown.
				if (totalAlarms.size() < 6) {
					// Duplicates are matched on the hour and minute columns alone, so picking 7:30
					// is refused whenever any alarm at 7:30 exists.
					List<Alarm> thisAlarm = Alarm.find(Alarm.class, "hour = " + selectedHour + " AND minute = " + selectedMinute);
					if (thisAlarm.size() == 0) {
						Calendar mCal = Hell.getCalNoTime();
						mCal.set(Calendar.HOUR_OF_DAY, selectedHour);
						mCal.set(Calendar.MINUTE, selectedMinute);
						// Seconds are zeroed so the stored time falls exactly on the chosen
						// minute, e.g. 7:30:00.
						mCal.set(Calendar.SECOND, 0);
						Alarm tempAlarm = new Alarm(System.currentTimeMillis(), getString(R.string.alarm_message), mCal.getTime());
						tempAlarm.setHour(selectedHour);
						tempAlarm.setMinute(selectedMinute);
						tempAlarm.setAlarm(mActivity);
						finish();
						overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
					} else {
						initErrorDialog(getString(R.string.alarm_error_message_duplicate));
					}
				} else {
					initErrorDialog(getString(R.string.alarm_error_message_too_many));
				}
			}
		});
		
	}
	
	private void initErrorDialog(String message) {
  	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

    // The message is shown as the text of the single neutral button, and tapping that button
    // dismisses the dialog.
    builder.setNeutralButton(message, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      	dialog.dismiss();
      }
    });
    mErrorDialog = builder.create();

    mErrorDialog.show();

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
			public void run() {
				if (mErrorDialog != null) mErrorDialog.dismiss();
			}
		};
		// After 1500 ms the runnable dismisses whatever dialog mErrorDialog holds at that moment,
		// so an untouched error closes on its own after one and a half seconds.
		handler.postDelayed(runnable, 1500);
	}
}
