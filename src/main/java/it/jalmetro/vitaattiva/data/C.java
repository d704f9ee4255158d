/*
 * Constants shared across the app: a tag, the notification id that Alarm puts on its broadcast
 * intents, the SharedPreferences key for Hell's counter, speed labels written with a decimal
 * comma, a request code for choosing a speed, and string ids for walking modes.
 */
package it.jalmetro.vitaattiva.data;

public class C
{
	public static final String TAG = "Città Attiva";
	/**
	 * Alarm sends this as the notification_id extra both when setting and when cancelling an
	 * alarm.
	 */
	public static final int ALARM_NOTIFICATION = 11567;
	/**
	 * Key of the counter that Hell.getNewUniqueNumber increments.
	 */
	public static final String PREF_UNIQUE_NUMBER = "unique_number";
	
	//SPEED FOR WALK
	public static final String FOUR_H = "4,5 km/h"; 
	public static final String FIVE = "5,0 km/h"; 
	public static final String FIVE_H = "5,5 km/h"; 
	public static final String SIX = "6,0 km/h"; 
	public static final String SIX_H = "6,5 km/h"; 
	public static final String SEVEN = "7,0 km/h"; 
	public static final String SEVEN_H = "7,5 km/h"; 
	public static final String EIGHT = "8,0 km/h"; 
	public static final String EIGHT_H = "8,5 km/h"; 
	public static final String NINE = "9,0 km/h"; 
	public static final String NINE_H = "9,5 km/h"; 
	public static final String TEN = "10 km/h";
	public static final String TEN_H = "10,5 km/h";
	
	//REQUEST_CODE
	public static final int SELECT_SPEED = 10;
	
	//IDS FOR WALK
	public static final String SPEED_FAST_WALK = "SPEED_FAST_WALK";
	public static final String SPEED_SLOW_RUN = "SPEED_SLOW_RUN";
	public static final String SPEED_URBAN_TREKKING = "SPEED_URBAN_TREKKING";
	public static final String URBAN_TREKKING_1 = "UT1";
	public static final String URBAN_TREKKING_2 = "UT2";
	public static final String URBAN_TREKKING_3 = "UT3";
}
