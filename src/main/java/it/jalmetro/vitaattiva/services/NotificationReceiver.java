package it.jalmetro.vitaattiva.services;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/* This is the Receiver class that receives the Local Notification Alarm from the Android system.
 */
public class NotificationReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = "AA Alarm Receiver";
    private AlarmManager mAlarmManager;

    /* Start NotificationService with the received extras to build
     * and send the notification to the screen.
     * Start the service with a wake lock with 'startWakefulService'.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The received intent is pointed at NotificationService, keeping its extras, which decide
        // what it shows. The wake lock lasts until that service calls completeWakefulIntent.
        intent.setClass(context, NotificationService.class);
        // START a wakeful service and hold a WakeLock
        startWakefulService(context, intent);
    }
}
