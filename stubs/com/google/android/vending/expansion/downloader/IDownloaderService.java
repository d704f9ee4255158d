/*
 * Stand-in for Google Play's APK-expansion downloader library: the service side, as a client
 * reaches it.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    /** Hands the service the client's messenger; the service answers with its current state. */
    void onClientUpdated(Messenger clientMessenger);
}
