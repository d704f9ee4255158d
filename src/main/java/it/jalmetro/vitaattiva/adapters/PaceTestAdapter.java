/*
 * Shows a fixed list where the first three positions display a label from the string array with an
 * arrow icon, and any later position displays only the video image. Each bind first resets all
 * three views to the text layout and then hides or shows them by position, so recycled rows never
 * keep the wrong mode.
 */
package it.jalmetro.vitaattiva.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalmetro.vitaattiva.R;

public class PaceTestAdapter extends ArrayAdapter<String> {

	private Activity mActivity;
	/**
	 * Read only for positions 0 to 2; the number of rows still comes from the array passed to the
	 * superclass.
	 */
	private String[] mStrings;

	private static class ViewHolder {
		TextView name;
		ImageView icon;
		ImageView video;
	}

	public PaceTestAdapter(Activity activity, String[] objects) {
		super(activity, R.layout.row_project_list, objects);
		mActivity = activity;
		mStrings = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.row_project_list, null);
			ViewHolder h = new ViewHolder();
			h.name = (TextView) convertView.findViewById(R.id.row_project_text);
			h.icon = (ImageView) convertView.findViewById(R.id.row_project_icon);
			h.video = (ImageView) convertView.findViewById(R.id.row_project_video);
			convertView.setTag(h);
		}

		ViewHolder h = (ViewHolder) convertView.getTag();
		h.name.setVisibility(View.VISIBLE);
		h.icon.setVisibility(View.VISIBLE);
		h.video.setVisibility(View.GONE);

		switch (position) {
		case 0:
			h.name.setText(mStrings[position]);
			h.icon.setImageResource(R.drawable.ico_arows);
			break;
		case 1:
			h.name.setText(mStrings[position]);
			h.icon.setImageResource(R.drawable.ico_arows);
			break;
		case 2:
			h.name.setText(mStrings[position]);
			h.icon.setImageResource(R.drawable.ico_arows);
			break;
		// Label and icon are hidden here, so mStrings is not read for these positions.
		default:
			h.name.setVisibility(View.GONE);
			h.icon.setVisibility(View.GONE);
			h.video.setVisibility(View.VISIBLE);
			break;
		}

		return convertView;
	}
}
