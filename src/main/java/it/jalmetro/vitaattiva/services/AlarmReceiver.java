package it.jalmetro.vitaattiva.services;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/* This is the Receiver class that receives the Local Notification Alarm from the Android system.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = "AA Alarm Receiver";
    private AlarmManager mAlarmManager;

    /* Start the service named by the received intent to build
     * and send the notification to the screen.
     * Start the service with a wake lock with 'startWakefulService'.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The received intent is forwarded unchanged, so its component and extras decide which
        // service runs and what it shows. The wake lock lasts until that service calls
        // completeWakefulIntent.
        new Intent();
        // START a wakeful service and hold a WakeLock
        startWakefulService(context, intent);
    }
}
