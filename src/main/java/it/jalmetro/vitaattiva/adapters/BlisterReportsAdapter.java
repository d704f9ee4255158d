/*
 * Renders one row per week of the weekly box summary from a list of maps. Each map carries the
 * reference and check times in milliseconds under "refCal" and "checkCal", plus three pill lists
 * under "staminaWeek", "strengthWeek" and "equilibriumWeek". A new row looks up its 30 stamina
 * slots and its 15 strength and 15 equilibrium slots by resource names built at run time, then
 * caches them in a ViewHolder. Each bind sets the date range, shows the year only on the top row
 * or in week one, and paints each slot from the matching pill's used flag.
 */
package it.jalmetro.vitaattiva.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalmetro.vitaattiva.R;
import it.jalmetro.vitaattiva.data.EquilibriumPill;
import it.jalmetro.vitaattiva.data.StaminaPill;
import it.jalmetro.vitaattiva.data.StrengthPill;
import it.jalmetro.vitaattiva.helpers.Hell;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Base adapter per la lista di riepilogo dei box settimanali.
 * L'adapter usa un Holder per evitare la costosa getViewById ad ogni chiamata della getView
 */
public class BlisterReportsAdapter extends ArrayAdapter<HashMap<String, Object>> {

	/**
	 * Shared by both ends of the date range; it uses the default locale, so month abbreviations
	 * follow the device language.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("dd MMM");

	private Context mContext;
	private List<HashMap<String, Object>> mDataset;

	private static class ViewHolder {
		TextView date;
		TextView year;
		View[] staViews;
		ImageView[] strViews;
		ImageView[] eqViews;
	}

	public BlisterReportsAdapter(Context context, List<HashMap<String, Object>> dataset) {
		super(context, R.layout.row_blister_report, dataset);
		mContext = context;
		mDataset = dataset;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.row_blister_report, null);
			
			ViewHolder h = new ViewHolder();
			h.date = (TextView) convertView.findViewById(R.id.row_blister_date);
			h.year = (TextView) convertView.findViewById(R.id.row_blister_year);
			// These sizes must match the slot views in row_blister_report, since the loops below
			// index up to 29 and 14.
			h.staViews = new View[30];
			h.strViews = new ImageView[15];
			h.eqViews = new ImageView[15];
			
			for (int a=0; a<30; a++) {
				// Resource names are 1-based, so a = 0 looks up row_blister_used_1_stamina;
				// getIdentifier runs only when a row is inflated, not on every bind.
				h.staViews[a] = convertView.findViewById(mContext.getResources().getIdentifier("row_blister_used_" + (a + 1) + "_stamina", "id", mContext.getPackageName()));
				if (a < 15) {
					h.strViews[a] = (ImageView) convertView.findViewById(mContext.getResources().getIdentifier("row_blister_used_" + (a + 1) + "_strength", "id", mContext.getPackageName()));
					h.eqViews[a] = (ImageView) convertView.findViewById(mContext.getResources().getIdentifier("row_blister_used_" + (a + 1) + "_equilibrium", "id", mContext.getPackageName()));
				}
			}
			convertView.setTag(h);
		}

		ViewHolder h = (ViewHolder) convertView.getTag();
		
		// recupero la settimana
		HashMap<String, Object> week = mDataset.get(position);
		Calendar refCal = Hell.getCalNoTime();
		refCal.setTimeInMillis((Long) week.get("refCal"));
		
		Calendar checkCal = Hell.getCalNoTime();
		checkCal.setTimeInMillis((Long) week.get("checkCal"));

		// mostro il riferimento all'anno solo se cè un salto
		if (checkCal.get(Calendar.WEEK_OF_YEAR) == 1 || position == 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
			h.year.setText(sdf.format(checkCal.getTime())); // mostro il check
			h.year.setVisibility(View.VISIBLE);
		} else {
			h.year.setVisibility(View.GONE);
		}

		// mostro le date, dal corrente = ref al check
		h.date.setText(format.format(refCal.getTime()) + " - " + format.format(checkCal.getTime()));

		// recupero le box usate
		List<StaminaPill> staminaPills = (List<StaminaPill>) week.get("staminaWeek");
		List<StrengthPill> strengthPills = (List<StrengthPill>) week.get("strengthWeek");
		List<EquilibriumPill> equilibriumPills = (List<EquilibriumPill>) week.get("equilibriumWeek");

		for (int a=0; a<30; a++) {

			// Used stamina slots are shaded by index: 0 to 7 get general_blue_dark_2, 8 to 14
			// general_blue_dark_1, and 15 to 29 general_light_blue; slot 10, for example, gets
			// dark_1.
			if (a < staminaPills.size() && staminaPills.get(a).isUsed()) {
				if (a <= 7) {
					h.staViews[a].setBackgroundColor(mContext.getResources().getColor(R.color.general_blue_dark_2));
				} else if (a <= 14){
					h.staViews[a].setBackgroundColor(mContext.getResources().getColor(R.color.general_blue_dark_1));
				} else {
					h.staViews[a].setBackgroundColor(mContext.getResources().getColor(R.color.general_light_blue));
				}
			} else {
				// Unused slots and slots beyond the list are reset to transparent so a recycled
				// row does not keep colours from its previous week.
				h.staViews[a].setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			}

			if (a < 15) {
				// Strength and equilibrium use is shown through the selected state, so the
				// drawables decide the look; indexes past the list end count as unused.
				h.strViews[a].setSelected(a < strengthPills.size() && strengthPills.get(a).isUsed());
				h.eqViews[a].setSelected(a < equilibriumPills.size() && equilibriumPills.get(a).isUsed());
			}
		}

		return convertView;
	}

}
