/*
 * Supplies spinner entries for speeds computed from three string resources: a minimum, a step and
 * a maximum. No backing list is stored. getCount derives the number of steps, and getItem, getView
 * and getDropDownView each compute a position's speed as the minimum plus position times step,
 * formatted to one decimal. The closed spinner uses row_distance_time_speed_outer and the open
 * list row_distance_time_speed, and both hold the same text view.
 */
package it.jalmetro.vitaattiva.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.jalmetro.vitaattiva.R;

public class DistanceToTimeSpeedAdapter extends ArrayAdapter<String>{

	private Context mContext;

	public DistanceToTimeSpeedAdapter(Context context) {
		// Resource id 0 is passed because both view methods inflate their own layouts.
		super(context, 0);
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.row_distance_time_speed_outer, parent, false);

			ViewHolder h = new ViewHolder();
			h.textView = (TextView) convertView.findViewById(R.id.row_distance_time_text);
			convertView.setTag(h);
		}
		
		float minSpeed = Float.parseFloat(mContext.getString(R.string.distance_time_speed_min));
		float increment = Float.parseFloat(mContext.getString(R.string.distance_time_speed_step));
		// For example, with a minimum of 4.0 and a step of 0.5, position 3 gives 4.0 + 1.5 = 5.5.
		float speed = minSpeed + (position * increment);
		
		ViewHolder h = (ViewHolder) convertView.getTag();
		// String.format uses the default locale, so the decimal separator may be a comma; the text
		// matches getItem for the same position.
		h.textView.setText(String.format("%.1f", speed));
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.row_distance_time_speed, parent, false);

			ViewHolder h = new ViewHolder();
			h.textView = (TextView) convertView.findViewById(R.id.row_distance_time_text);
			convertView.setTag(h);
		}
		
		float minSpeed = Float.parseFloat(mContext.getString(R.string.distance_time_speed_min));
		float increment = Float.parseFloat(mContext.getString(R.string.distance_time_speed_step));
		float speed = minSpeed + (position * increment);
		
		ViewHolder h = (ViewHolder) convertView.getTag();
		h.textView.setText(String.format("%.1f", speed));
		return convertView;
	}

	@Override
	public int getCount() {
		float minSpeed = Float.parseFloat(mContext.getString(R.string.distance_time_speed_min));
		float maxSpeed = Float.parseFloat(mContext.getString(R.string.distance_time_speed_max));
		float increment = Float.parseFloat(mContext.getString(R.string.distance_time_speed_step));
		// Rounding absorbs float error in the division; from 4.0 to 8.0 in steps of 0.5 there are
		// 8 steps, plus one gives 9 entries.
		return Math.round((maxSpeed - minSpeed) / increment) + 1; // includo l'ultima
	}

	@Override
	public String getItem(int position) {
		float minSpeed = Float.parseFloat(mContext.getString(R.string.distance_time_speed_min));
		float increment = Float.parseFloat(mContext.getString(R.string.distance_time_speed_step));
		float speed = minSpeed + (position * increment);
		return String.format("%.1f", speed);
	}
	
	private static class ViewHolder {
		private TextView textView;
	}

}
