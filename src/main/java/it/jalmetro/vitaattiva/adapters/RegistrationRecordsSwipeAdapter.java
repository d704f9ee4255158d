/*
 * Lists the same pace test records as RegistrationRecordsAdapter, but each row is a SwipeLayout
 * dragged from its right edge to reach the delete icon. getView caches the swipe layout and its
 * child views in a ViewHolder, sets the swipe mode and edge, and fills in the speed and date. It
 * also wires the delete icon to remove the record and refresh the hosting activity, which must be
 * a PaceTestRegistration.
 */
package it.jalmetro.vitaattiva.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;

import it.jalmetro.vitaattiva.PaceTestRegistration;
import it.jalmetro.vitaattiva.R;
import it.jalmetro.vitaattiva.data.PaceTestRecord;

import java.util.List;

public class RegistrationRecordsSwipeAdapter extends ArraySwipeAdapter<PaceTestRecord> {

	private Activity mActivity;
	private List<PaceTestRecord> mRecords;

	private static class ViewHolder {
		private SwipeLayout swipe;
		private TextView record;
		private TextView date;
		private ImageView delete;
	}

	public RegistrationRecordsSwipeAdapter(Activity activity, List<PaceTestRecord> objects) {
		super(activity, R.layout.row_swipe_record, objects);
		mActivity = activity;
		mRecords = objects;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.layout.row_swipe_record;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.row_swipe_record, null);
			ViewHolder h = new ViewHolder();
			h.swipe = (SwipeLayout) convertView.findViewById(R.id.row_swipe_layout);
			h.delete = (ImageView) convertView.findViewById(R.id.row_swipe_delete);
			h.record = (TextView) convertView.findViewById(R.id.row_registration_record_speed);
			h.date = (TextView) convertView.findViewById(R.id.row_registration_record_date);
			convertView.setTag(h);
		}

		ViewHolder h = (ViewHolder) convertView.getTag();
		final PaceTestRecord r = mRecords.get(position);
		
		// Set on every bind rather than only at inflation, so every recycled row ends up with the
		// same mode and edge.
		h.swipe.setShowMode(SwipeLayout.ShowMode.LayDown);
		h.swipe.setDragEdge(SwipeLayout.DragEdge.Right);
		
		// Unlike RegistrationRecordsAdapter, the speed is shown without a unit suffix.
		h.record.setText(r.getSpeed());
		
		String date = r.getDate();
		// Reorders a YYYY-MM-DD string into DD/MM/YYYY by fixed indexes; strings shorter than 8
		// characters throw.
		date = date.substring(8) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
		h.date.setText(date);
		
		h.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is deleted before updateList, so the list is refreshed only after the
				// delete call returns.
				r.delete();
				((PaceTestRegistration) mActivity).updateList();
			}
		});
		
		return convertView;
	}
}
