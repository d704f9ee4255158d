/*
 * Stand-in for Google Play's APK-expansion downloader library: starts the download service and
 * carries its state and progress to the client as messages.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    static final int MSG_ONDOWNLOADPROGRESS = 11;
    static final String PARAM_NEW_STATE = "newState";
    static final String PARAM_OVERALL_TOTAL = "overallTotal";
    static final String PARAM_OVERALL_PROGRESS = "overallProgress";

    /**
     * Starts the download service, whose first step is the licence check that tells which files to
     * fetch, and says so; notificationClient reopens the app from the download notification.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        // The package info fetched here is not used in this stub; the library compares download
        // records against the app's version first.
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(DownloaderService.EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        // Always starts the service and returns LVL_CHECK_REQUIRED in this stub; the library can
        // return NO_DOWNLOAD_REQUIRED and start nothing when its records show the files are
        // already complete.
        return LVL_CHECK_REQUIRED;
    }

    /** The client as the service sees it behind the client's messenger. */
    public static IDownloaderClient CreateProxy(final Messenger messenger) {
        return new IDownloaderClient() {
            @Override
            public void onServiceConnected(Messenger m) {
            }

            @Override
            public void onDownloadStateChanged(int newState) {
                Bundle params = new Bundle();
                params.putInt(PARAM_NEW_STATE, newState);
                send(MSG_ONDOWNLOADSTATE_CHANGED, params);
            }

            @Override
            public void onDownloadProgress(DownloadProgressInfo progress) {
                Bundle params = new Bundle();
                params.putLong(PARAM_OVERALL_TOTAL, progress.mOverallTotal);
                params.putLong(PARAM_OVERALL_PROGRESS, progress.mOverallProgress);
                send(MSG_ONDOWNLOADPROGRESS, params);
            }

            private void send(int what, Bundle params) {
                Message msg = Message.obtain(null, what);
                msg.setData(params);
                try {
                    messenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /** The client's end: binds to the service on connect and passes its messages to the client. */
    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            private boolean mBound;

            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Bundle params = msg.getData();
                    if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                        client.onDownloadStateChanged(params.getInt(PARAM_NEW_STATE));
                    } else if (msg.what == MSG_ONDOWNLOADPROGRESS) {
                        // Only the total and progress make the trip in this stub; the library's
                        // DownloadProgressInfo also carries the current speed and the time
                        // remaining.
                        client.onDownloadProgress(new DownloadProgressInfo(params.getLong(PARAM_OVERALL_TOTAL),
                                params.getLong(PARAM_OVERALL_PROGRESS)));
                    }
                }
            });

            private final ServiceConnection mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    client.onServiceConnected(new Messenger(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };

            @Override
            public Messenger getMessenger() {
                return mMessenger;
            }

            @Override
            public void connect(Context c) {
                mBound = c.bindService(new Intent(c, serviceClass), mConnection, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context c) {
                if (mBound) {
                    c.unbindService(mConnection);
                    mBound = false;
                }
            }
        };
    }
}
