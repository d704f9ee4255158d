/*
 * Two calculators share one screen. The first turns a typed distance and a chosen speed into a
 * travel time. The second turns a picked travel time and a speed into a distance. Each one also
 * works out a departure hour by subtracting the travel time from an arrival hour, if one has been
 * picked. Clock and travel-time values come from TimePickerFragment, which writes into static
 * views and uses the static mActivity and currentCal. onCreate must therefore run before any
 * picker reports a time.
 */
package it.jalmetro.vitaattiva;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import it.jalmetro.vitaattiva.adapters.DistanceToTimeSpeedAdapter;
import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.helpers.Hell;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class DistanceToTime extends AAActivity {
	private TopBar topBar;
	private Spinner speedSpinner1, speedSpinner2;
	private EditText distanceView1;
	/**
	 * hourOfDepartour1 is output only: the first evaluate handler fills it with the arrival hour
	 * minus the computed travel time.
	 */
	private TextView timeView1, hourOfDepartour1;
	/**
	 * Static so the static nested TimePickerFragment can write the picked time into it.
	 */
	private static TextView hourOfArrival1;
	private Button evaluateBtn1;

	/**
	 * Static so TimePickerFragment can write into them: timeView2 receives a picked travel time,
	 * hourOfArrival2 a picked clock time.
	 */
	private static TextView timeView2, hourOfArrival2;
	private TextView distanceView2, hourOfDepartour2;
	private Button evaluateBtn2;

	/**
	 * Set in each onCreate, so it holds the latest created instance; the static fragment reads it
	 * for shared preferences and showErrorMessage uses it as dialog context.
	 */
	private static DistanceToTime mActivity;
	/**
	 * Created in onCreate; the picker overwrites only hour and minute, so the date part stays the
	 * day the screen was opened.
	 */
	private static Calendar currentCal;
	/**
	 * Keeps the latest error dialog so the delayed dismiss in showErrorMessage can reach it.
	 */
	private AlertDialog nopeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distance_time);
		mActivity = this;

		currentCal = Calendar.getInstance();

		initViews();
	}

	private void initViews() {
		this.topBar = (TopBar) findViewById(R.id.topbar);
		this.topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
			}
		});

		speedSpinner1 = (Spinner) findViewById(R.id.distance_time_speed1);
		distanceView1 = (EditText) findViewById(R.id.distance_time_distance1);
		timeView1 = (TextView) findViewById(R.id.distance_time_time1);
		hourOfArrival1 = (TextView) findViewById(R.id.distance_time_hour_end1);
		hourOfDepartour1 = (TextView) findViewById(R.id.distance_time_hour_start1);		
		evaluateBtn1 = (Button) findViewById(R.id.distance_time_evaluate1);

		speedSpinner2 = (Spinner) findViewById(R.id.distance_time_speed2);
		timeView2 = (TextView) findViewById(R.id.distance_time_time2);
		distanceView2 = (TextView) findViewById(R.id.distance_time_distance2);
		hourOfArrival2 = (TextView) findViewById(R.id.distance_time_hour_end2);
		hourOfDepartour2 = (TextView) findViewById(R.id.distance_time_hour_start2);
		evaluateBtn2 = (Button) findViewById(R.id.distance_time_evaluate2);

		// One adapter feeds both spinners, so both offer the same speeds; each item's text must
		// parse as a number, with a comma or dot decimal, for the evaluate handlers.
		DistanceToTimeSpeedAdapter adapter = new DistanceToTimeSpeedAdapter(mActivity);		
		speedSpinner1.setAdapter(adapter);
		speedSpinner2.setAdapter(adapter);

		// On evaluate button1 click
		evaluateBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepts digits with an optional fraction such as "5" or "5.25"; empty text,
				// commas, signs, ".5" and "5." all fall to the error branch.
				if (distanceView1.getText() != null && distanceView1.getText().toString().matches("^[0-9]\\d*(\\.\\d+)?$")) {
					float distance = Float.parseFloat(distanceView1.getText().toString());
					// Commas become dots because Float.parseFloat only reads a dot as the decimal
					// point.
					float speed = Float.parseFloat(speedSpinner1.getSelectedItem().toString().replace(",", "."));
					// Distance over speed gives hours, times 3,600,000 ms per hour; distance 5 at
					// speed 4 gives 1.25 h, which is 4,500,000 ms.
					float timeMillis = distance / speed * 3600000;
					
					Hell.d("distance = " + distance);
					Hell.d("speed = " + speed);
					Hell.d("timeMillis = " + timeMillis);

					// The cast drops any fractional millisecond.
					Duration mDuration = new Duration((long) timeMillis);
					// Hours print unpadded, minutes and seconds with two digits, so 4,500,000 ms
					// prints as 1h15'00". Duration.toPeriod fills only hours and smaller fields,
					// so a trip over a day still shows, for example, 25h.
					PeriodFormatter pFormatter = new PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(1).appendHours().appendSuffix("h")
							.printZeroAlways().minimumPrintedDigits(2).appendMinutes().appendSuffix("'")
							.printZeroAlways().minimumPrintedDigits(2).appendSeconds().appendSuffix("\"").toFormatter();
					timeView1.setText(pFormatter.print(mDuration.toPeriod()));
					
					// The departure is recomputed only once an arrival hour has been picked;
					// otherwise the earlier departure text is left as it is.
					if (hourOfArrival1 != null && !hourOfArrival1.getText().toString().equals("")) {
						String endHour = hourOfArrival1.getText().toString();
						DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("HH:mm");
						// Parsing "HH:mm" gives a date-time on a fixed day; only the hour and
						// minute are printed back.
						DateTime dateTime = dateTimeFormatter.parseDateTime(endHour);
						
						Hell.d("endHour = " + endHour);
						Hell.d("dateTime = " + dateTime);
						
						// Subtraction can cross midnight, and only HH:mm is printed, so 00:30
						// minus 1h15 shows 23:15.
						dateTime = dateTime.minus(mDuration);
						
						Hell.d("dateTime = " + dateTime);
						
						hourOfDepartour1.setText(dateTimeFormatter.print(dateTime));
					}
				} else {
					showErrorMessage(getString(R.string.distance_time_invalid_distance));
				}
			}
		});

		hourOfArrival1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 makes the fragment target hourOfArrival1.
				DialogFragment mDialog = TimePickerFragment.newInstance(0);
				mDialog.show(getFragmentManager(), "");
			}
		});
		timeView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 2 makes the picker act as a travel-time input for timeView2, shown as
				// hours and minutes.
				DialogFragment mDialog = TimePickerFragment.newInstance(2);
				mDialog.show(getFragmentManager(), "");
			}
		});
		
		evaluateBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty travel-time field skips the calculation and shows the invalid-time
				// message.
				if (timeView2.getText() != null && !timeView2.getText().equals("")) {
					float speed = Float.parseFloat(speedSpinner2.getSelectedItem().toString().replace(",", "."));
					
					// Parse travel time
					String travelTime = timeView2.getText().toString();
					// Same h and ' layout that TimePickerFragment writes into timeView2, without
					// seconds, so "1h30'" parses as 1 hour 30 minutes.
					PeriodFormatter pFormatter = new PeriodFormatterBuilder()
							.printZeroAlways().minimumPrintedDigits(1).appendHours().appendSuffix("h")
							.printZeroAlways().minimumPrintedDigits(2).appendMinutes().appendSuffix("'")
							.toFormatter();
					
					Period mPeriod = pFormatter.parsePeriod(travelTime);
					long hoursMillis = mPeriod.getHours() * 3600 * 1000;
					long minutesMillis = mPeriod.getMinutes() * 60 * 1000;					
					// For "1h30'" this is 5,400,000 ms; at speed 4 the distance below is 5,400,000
					// * 4 / 3,600,000 = 6, shown as 6.00.
					long timeMillis = hoursMillis + minutesMillis;

					// Milliseconds converted to hours
					float distance = timeMillis * speed / 3600000;
					Hell.d("speed = " + speed);
					Hell.d("timeMillis = " + timeMillis);
					Hell.d("distance = " + distance);

					// Formats with two decimals in the default locale, so the separator may be a
					// comma.
					distanceView2.setText(String.format("%.2f", distance));
					
					if (hourOfArrival2 != null && !hourOfArrival2.getText().toString().equals("")) {
						// Arrival 10:00 with a 1h30' trip gives a departure of 08:30.
						Duration mDuration = new Duration(timeMillis);
						
						DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("HH:mm");
						String endHour = hourOfArrival2.getText().toString();
						DateTime dateTime = dateTimeFormatter.parseDateTime(endHour);
						
						Hell.d("endHour = " + endHour);
						Hell.d("dateTime = " + dateTime);
						
						dateTime = dateTime.minus(mDuration);
						
						Hell.d("dateTime = " + dateTime);
						
						hourOfDepartour2.setText(dateTimeFormatter.print(dateTime));
					}
				} else {
					showErrorMessage(getString(R.string.distance_time_invalid_time));
				}
			}
		});
		
		hourOfArrival2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 1 makes the fragment target hourOfArrival2.
				DialogFragment mDialog = TimePickerFragment.newInstance(1);
				mDialog.show(getFragmentManager(), "");
			}
		});
	}

	/**
	 * The message becomes the neutral button's label, not body text. The dialog closes on a tap or
	 * after 1000 ms through a Handler on the current thread's looper.
	 */
	private void showErrorMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setNeutralButton(message, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		nopeDialog = builder.create();
		nopeDialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The field may already point to a newer dialog, so the runnable dismisses
				// whichever dialog the field holds when it runs.
				if (nopeDialog != null)
					nopeDialog.dismiss();
			}
		}, 1000);
	}

	/**
	 * Shows a 24-hour TimePickerDialog and writes the result into one of three views.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		private TextView tView;

		/**
		 * viewIndex goes into the arguments bundle so it survives re-creation of the fragment;
		 * onCreateDialog reads it back.
		 */
		private static TimePickerFragment newInstance(int viewIndex) {
			TimePickerFragment mFrag = new TimePickerFragment();
			Bundle args = new Bundle();
			args.putInt("viewIndex", viewIndex);
			mFrag.setArguments(args);
			return mFrag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// 0 maps to hourOfArrival1, 1 to hourOfArrival2, and any other value to timeView2.
			if (getArguments() != null) {
				final int viewIndex = getArguments().getInt("viewIndex");
				if (viewIndex == 0) {
					this.tView = hourOfArrival1;
				} else if (viewIndex == 1) {
					this.tView = hourOfArrival2;
				} else {
					this.tView = timeView2;
				}
			}
			// The starting hour and minute come from Hell.getCalNoTime(); the final true puts the
			// dialog in 24-hour mode.
			final Calendar c = Hell.getCalNoTime();
			final int hour = c.get(Calendar.HOUR_OF_DAY);
			final int minute = c.get(Calendar.MINUTE);
			return new TimePickerDialog(getActivity(), this, hour, minute, true);
		}

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			// Writes into the shared currentCal and saves its millisecond value under
			// "lastMetroTimeSet".
			currentCal.set(Calendar.HOUR_OF_DAY, hour);
			currentCal.set(Calendar.MINUTE, minute);
			Hell.getSharedPreference(mActivity).edit().putLong("lastMetroTimeSet", currentCal.getTimeInMillis()).apply();

			// Update interface
			final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
			// Compares references with the static field to choose a duration format for travel
			// time or a clock format for arrival hours.
			if (this.tView == timeView2) {
				PeriodFormatter pFormatter = new PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(1).appendHours().appendSuffix("h")
						.printZeroAlways().minimumPrintedDigits(2).appendMinutes().appendSuffix("'").toFormatter();
				// Int arithmetic fits: 23:59 is at most 86,340,000 ms. Picking 1:30 shows 1h30',
				// which the second evaluate handler can parse.
				Duration mDuration = new Duration((hour * 3600 + minute * 60) * 1000);
				this.tView.setText(pFormatter.print(mDuration.toPeriod()));
			} else {
				// Arrival views show the clock time from currentCal as HH:mm.
				this.tView.setText(sdf.format(currentCal.getTime()));
			}
		}
	}
}
