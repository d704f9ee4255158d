/*
 * Binds a list of Alarm objects to swipeable rows that show each alarm's time and offer two delete
 * controls. getView inflates a row once, caches its child views in a ViewHolder stored as the view
 * tag, and rebinds the text and click listeners on every call. Either delete control cancels the
 * alarm and then asks the hosting activity, which must be an Alarms instance or the cast throws,
 * to rebuild the list.
 */
package it.jalmetro.vitaattiva.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;

import it.jalmetro.vitaattiva.Alarms;
import it.jalmetro.vitaattiva.R;
import it.jalmetro.vitaattiva.data.Alarm;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AlarmsAdapter extends ArraySwipeAdapter<Alarm> {

	/**
	 * Kept as an Activity because both the layout inflater and the cast to Alarms need it.
	 */
	private Activity mActivity;
	private List<Alarm> mAlarms;

	private static class ViewHolder {
		private SwipeLayout swipe;
		private TextView time;
		private TextView deleteBelow;
		private ImageView deleteFront;
	}

	public AlarmsAdapter(Activity activity, List<Alarm> objects) {
		super(activity, R.layout.row_alarm_record, objects);
		mActivity = activity;
		mAlarms = objects;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.layout.row_alarm_record;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.row_alarm_record, null);
			ViewHolder h = new ViewHolder();
			h.time = (TextView) convertView.findViewById(R.id.alarm_time);
			h.deleteBelow = (TextView) convertView.findViewById(R.id.alarm_delete_below);
			h.deleteFront = (ImageView) convertView.findViewById(R.id.alarm_delete_front);
			convertView.setTag(h);
		}

		ViewHolder h = (ViewHolder) convertView.getTag();
		// The final local lets both listeners capture this position's alarm; listeners are
		// replaced on every bind, so a recycled row never acts on a previous alarm.
		final Alarm alarm = mAlarms.get(position);

		// A 24-hour pattern such as 07:30; a new formatter is built on each bind.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		h.time.setText(sdf.format(alarm.getAlarmTime()));

		h.deleteFront.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before updateList, so the list is rebuilt only after the cancel call
				// returns.
				alarm.cancelAlarm(mActivity);
				((Alarms) mActivity).updateList();
			}
		});
		h.deleteBelow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alarm.cancelAlarm(mActivity);
				((Alarms) mActivity).updateList();
			}
		});

		return convertView;
	}
}
