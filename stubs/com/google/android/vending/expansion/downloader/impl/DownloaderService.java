/*
 * Stand-in for Google Play's APK-expansion downloader service. It is an app-store service: the
 * store's licence server, which would name the files to fetch, is not here, and its stand-in
 * always refuses. The refusal reaches the connected client as STATE_FAILED_UNLICENSED, and an
 * alarm to the app's receiver asks again later. No key, setting or date passes it.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

public abstract class DownloaderService extends Service implements IDownloaderService {
    public static final String EXTRA_PENDING_INTENT = "EPI";
    private static final long RETRY_DELAY = AlarmManager.INTERVAL_HOUR;

    private final Messenger mServiceMessenger = DownloaderServiceMarshaller.CreateStub(this);
    private IDownloaderClient mClient;
    private int mState = IDownloaderClient.STATE_IDLE;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent notificationClient = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        // The licence server stand-in refuses every request.
        setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        scheduleRetry(notificationClient);
        return START_NOT_STICKY;
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        mClient = DownloaderClientMarshaller.CreateProxy(clientMessenger);
        mClient.onDownloadStateChanged(mState);
    }

    private void setState(int state) {
        mState = state;
        if (mClient != null) {
            mClient.onDownloadStateChanged(state);
        }
    }

    private void scheduleRetry(PendingIntent notificationClient) {
        Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName());
        alarm.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY,
                PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
