package it.jalmetro.vitaattiva.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import it.jalmetro.vitaattiva.R;
import it.jalmetro.vitaattiva.Splash;

/* This is the IntentService class which creates the statusbar notification.
 */
public class NotificationService extends IntentService {

    public NotificationService() {
        super("");
    }

    /* Build and show the notification with the message.
     * The PendingIntent instructs the Android OS to start the 'Splash' activity
     * when the notification is being pressed.
     * The wake lock acquired by the receiver is released when
     * the notification has been built.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String notText = intent.getStringExtra("notification_message");
        // A missing id becomes 0, so such alarms share one notification and replace each other.
        int notId = intent.getIntExtra("notification_id", 0);

        // The wake lock is released only after notify, so the device cannot sleep before the
        // notification is posted.
        buildNotification(notText, notId);

        // RELEASE or END wake lock that is held by the service
        NotificationReceiver.completeWakefulIntent(intent);
    }

    private void buildNotification(String text, int id) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        Intent getBackIntent = new Intent(this, Splash.class);
        stackBuilder.addParentStack(Splash.class);
        stackBuilder.addNextIntent(getBackIntent);
        // Using the notification id as request code gives one PendingIntent per id;
        // FLAG_UPDATE_CURRENT refreshes an existing one.
        PendingIntent getBackPendingIntent = stackBuilder.getPendingIntent(
                id, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_alarm_white);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentIntent(getBackPendingIntent);
        // Pattern alternates off and on in milliseconds: wait 50, vibrate 50, wait 50.
        notificationBuilder.setVibrate(new long[]{50, 50, 50});
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION));
        // LED blinks 500 ms on, 1000 ms off.
        notificationBuilder.setLights(Color.DKGRAY, 500, 1000);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(
                text));
        notificationBuilder.setContentText(text);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id already shown replaces that notification.
        notificationManager.notify(id, notificationBuilder.build());
    }
}
