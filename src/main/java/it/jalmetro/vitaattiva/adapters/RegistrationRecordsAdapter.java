/*
 * Lists pace test records with their speed in km/h, their date and a delete icon. getView caches
 * child views in a ViewHolder. The delete listener, rebuilt on each bind, deletes the record and
 * asks the hosting activity, which must be a PaceTestRegistration, to reload the list.
 */
package it.jalmetro.vitaattiva.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalmetro.vitaattiva.PaceTestRegistration;
import it.jalmetro.vitaattiva.R;
import it.jalmetro.vitaattiva.data.PaceTestRecord;

import java.util.List;

public class RegistrationRecordsAdapter extends ArrayAdapter<PaceTestRecord> {

	private Activity mActivity;
	private List<PaceTestRecord> mRecords;

	private static class ViewHolder {
		TextView record;
		TextView date;
		ImageView delete;
	}

	public RegistrationRecordsAdapter(Activity activity, List<PaceTestRecord> objects) {
		super(activity, R.layout.row_registration_record, objects);
		mActivity = activity;
		mRecords = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.row_registration_record, null);
			ViewHolder h = new ViewHolder();
			h.record = (TextView) convertView.findViewById(R.id.row_registration_record_speed);
			h.date = (TextView) convertView.findViewById(R.id.row_registration_record_date);
			h.delete = (ImageView) convertView.findViewById(R.id.delete_record);
			convertView.setTag(h);
		}

		ViewHolder h = (ViewHolder) convertView.getTag();
		final PaceTestRecord r = mRecords.get(position);
		
		// The value from getSpeed is inserted as is, followed by the km/h unit.
		h.record.setText(String.format("%s km/h", r.getSpeed()));
		
		String date = r.getDate();
		// Expects a date string shaped like YYYY-MM-DD: index 8 onward gives the day, 5 to 6 the
		// month and 0 to 3 the year, producing DD/MM/YYYY; a string shorter than 8 characters
		// throws StringIndexOutOfBoundsException.
		date = date.substring(8) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
		h.date.setText(date);
		
		h.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is deleted before updateList, so the reload starts only after the
				// delete call returns.
				r.delete();
				((PaceTestRegistration) mActivity).updateList();
			}
		});
		
		return convertView;
	}
}
