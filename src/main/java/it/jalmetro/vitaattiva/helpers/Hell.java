/*
 * Static helpers with no instance state: logging methods shaped like android.util.Log, a
 * persistent counter, a start-of-today Calendar, three formatters for millisecond durations, an
 * HTML asset loader and two builders of scrollable dialog text. The only shared state is the
 * "preferences" SharedPreferences file, which getSharedPreference opens and getNewUniqueNumber
 * updates. The three duration formatters split the value into hours, minutes and seconds in the
 * same way and differ only in how they print the parts.
 */
package it.jalmetro.vitaattiva.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.jalmetro.vitaattiva.R;
import it.jalmetro.vitaattiva.data.C;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class Hell
{	
	// Logging is disabled: all log methods are no-ops
	public static void v(String tag, String message)
	{
	}

	public static void v(String message)
	{
	}

	public static void d(String tag, String message)
	{
	}

	public static void d(String message)
	{
	}

	public static void i(String tag, String message)
	{
	}

	public static void i(String message)
	{
	}

	public static void w(String tag, String message)
	{
	}

	public static void w(String message)
	{
	}

	public static void e(String tag, String message)
	{
	}

	public static void e(String message)
	{
	}

	public static void wtf(String tag, String message)
	{
	}

	public static void wtf(String message)
	{
	}
	
	/**
	 * gets a new unique ID
	 * 
	 * @param context
	 * @return a unique ID
	 */
	public static int getNewUniqueNumber(Context context)
	{
		SharedPreferences prefs = Hell.getSharedPreference(context);
		// Read, increment, store: on a fresh install the first call returns 1, the next returns 2,
		// and so on; apply() updates the in-memory value at once and writes it to disk in the
		// background.
		int number = prefs.getInt(C.PREF_UNIQUE_NUMBER, 0);
		number++;
		prefs.edit().putInt(C.PREF_UNIQUE_NUMBER, number).apply();
		return number;
	}
	
	public static Calendar getCalNoTime() {
		// Takes the current moment and sets hour, minute, second and millisecond to their minimums
		// (zero), giving the start of today in the default time zone.
		Calendar mCal= Calendar.getInstance();
		mCal.set(Calendar.HOUR_OF_DAY, mCal.getActualMinimum(Calendar.HOUR_OF_DAY));
		mCal.set(Calendar.MINUTE, mCal.getActualMinimum(Calendar.MINUTE));
		mCal.set(Calendar.SECOND, mCal.getActualMinimum(Calendar.SECOND));
		mCal.set(Calendar.MILLISECOND, mCal.getActualMinimum(Calendar.MILLISECOND));
		return mCal;
	}
	
	/**
	 * Given a time stamp outputs the time to correct format
	*/
	public static String timestampToFormat(long timestamp)
	{
		String mToReturn="";
		// Each unit comes from integer division, so it is already truncated before Math.round sees
		// it. For example, 3,725,000 ms gives 1 hour, the remaining 125,000 ms give 2 minutes and
		// the remaining 5,000 ms give 5 seconds, printed as 01:02:05; 59,999 ms prints as
		// 00:00:59.
		int currentHours = Math.round(timestamp/(1000 * 60 * 60));
		int currentMinutes = Math.round((timestamp - (1000 * 60 * 60 *currentHours ))/(1000 * 60));
		int currentSeconds = Math.round((timestamp - (1000 * 60 * 60 *currentHours ) - (1000 * 60 * currentMinutes))/1000);				
		// Values under 10 get a leading zero; hours of 100 or more print in full.
		mToReturn += currentHours>=10?Integer.toString(currentHours):"0"+currentHours;
		mToReturn+=":"+(currentMinutes>=10?Integer.toString(currentMinutes):"0"+currentMinutes);
		mToReturn+=":"+(currentSeconds>=10?Integer.toString(currentSeconds):"0"+currentSeconds);
		return mToReturn;
	}
	
	public static String timestampToRouteFormat(long timestamp) {
		String mToReturn="";
		int currentHours = Math.round(timestamp/(1000 * 60 * 60));
		int currentMinutes = Math.round((timestamp - (1000 * 60 * 60 *currentHours ))/(1000 * 60));
		int currentSeconds = Math.round((timestamp - (1000 * 60 * 60 *currentHours ) - (1000 * 60 * currentMinutes))/1000);	
		String hours=Integer.toString(currentHours);
		String minutes=Integer.toString(currentMinutes);
		String seconds=Integer.toString(currentSeconds);
		String hourssymb=new String("h ");
		String minutessymb=new String("' ");
		String secondssymb=new String("\"");
		// Zero hours or zero minutes are dropped, but seconds always stay: 3,725,000 ms gives 1h
		// 2' 5", 65,000 ms gives 1' 5", and 3,605,000 ms gives 1h 5".
		mToReturn=(hours.equals("0")?"":(hours+hourssymb));
		mToReturn+=(minutes.equals("0")?"":(minutes+minutessymb));
		mToReturn+=""+seconds+secondssymb;
		return mToReturn;
		
	}
	
	/**
	 * Same split as timestampToRouteFormat, but every unit is kept, so 5,000 ms gives 0h 0' 5".
	 */
	public static String timestampToRouteFormatFinish(long timestamp) {
		String mToReturn="";
		int currentHours = Math.round(timestamp/(1000 * 60 * 60));
		int currentMinutes = Math.round((timestamp - (1000 * 60 * 60 *currentHours ))/(1000 * 60));
		int currentSeconds = Math.round((timestamp - (1000 * 60 * 60 *currentHours ) - (1000 * 60 * currentMinutes))/1000);	
		String hours=Integer.toString(currentHours);
		String minutes=Integer.toString(currentMinutes);
		String seconds=Integer.toString(currentSeconds);
		String hourssymb=new String("h ");
		String minutessymb=new String("' ");
		String secondssymb=new String("\"");
		mToReturn=hours+hourssymb+minutes+minutessymb+seconds+secondssymb;
		return mToReturn;
		
	}
	
	/**
	 * This method loads a html page from assets and returns it as formatted text
	 * 
	 * @param context
	 */
	public static Spanned spanHtmlFromAssets(Context context, String fileName)
	{
		StringBuilder buf = new StringBuilder();
		InputStream json;
		try
		{
			json = context.getAssets().open(fileName);
			// Decodes the asset as UTF-8; readLine strips line endings, so lines are joined with
			// no separator before parsing.
			BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
			String str;
			while ((str = in.readLine()) != null)
			{
				buf.append(str);
			}
			in.close();
		}
		catch (IOException e)
		{
			Hell.e("Error while loading html from assets.");
			e.printStackTrace();
		}
		// Also reached after an IOException, with whatever was read so far, which may be nothing.
		String mStuff = buf.toString().trim();
		return Html.fromHtml(mStuff);
	}
	
	/**
	 * This method returns the view of a TextView in a ScrollView that can be used to display a TextView in a dialog
	 * 
	 * @param context
	 * @return The view of the scrollable text view
	 */
	public static View buildDialogScrollView(Context context, String message)
	{
		ScrollView mScroll = new ScrollView(context);
		TextView mTextView = new TextView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Half horizontal margin on the left, top and right, and none at the bottom.
		params.setMargins((int) context.getResources().getDimension(R.dimen.activity_horizontal_margin_half), (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin_half), (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin_half), 0);
		mTextView.setText(message);
		// getDimension already returns pixels, so COMPLEX_UNIT_PX applies the size without scaling
		// it again.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.general_dialog_text_size));
		mTextView.setTextColor(context.getResources().getColor(R.color.general_dark_gray));
		mTextView.setLayoutParams(params);
		mScroll.addView(mTextView);
		FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mScroll.setLayoutParams(sParams);
		return mScroll;
	}

	/**
	 * This method returns the view of a TextView in a ScrollView that can be used to display a TextView in a dialog
	 * 
	 * @param context
	 * @return The view of the scrollable text view
	 */
	public static View buildDialogScrollView(Context context, String message, Typeface typeface)
	{
		// Unlike the two-argument version, this adds a bottom margin, applies the given typeface
		// and sets no layout params on the ScrollView.
		ScrollView mScroll = new ScrollView(context);
		TextView mTextView = new TextView(context);
		// a freshly created TextView has no layout params yet
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) context.getResources().getDimension(R.dimen.activity_horizontal_margin_half), (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin_half), (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin_half), (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin_half));
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.general_dialog_text_size));
		mTextView.setTextColor(context.getResources().getColor(R.color.general_dark_gray));
		mTextView.setText(message);
		mTextView.setTypeface(typeface);
		mTextView.setLayoutParams(params);
		mScroll.addView(mTextView);
		return mScroll;
	}
	
	/**
	 * Retrieves and returns provided app preferences
	 * @param context
	 * @return
	 */
	public static SharedPreferences getSharedPreference(Context context)
	{
		// A single private preferences file named "preferences", shared by every caller of this
		// method.
		return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}
	
}
