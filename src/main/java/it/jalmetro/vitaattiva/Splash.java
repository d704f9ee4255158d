/*
 * Shows a splash screen that checks whether the main expansion file is on the device at its
 * expected size before opening Home. If the file is missing, it asks the expansion downloader
 * library to start ExpansionDownloaderService. If a download is started, the screen shows a
 * progress bar and waits for the service's callbacks instead of leaving. The client stub connects
 * in onResume and disconnects in onStop. Once connected, onServiceConnected registers this
 * activity's messenger so that onDownloadProgress and onDownloadStateChanged receive updates. When
 * the files are already present, or no download is started, Home opens after 600 ms.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.helpers.ExpansionDownloaderService;
import it.jalmetro.vitaattiva.helpers.Hell;

public class Splash extends AAActivity implements IDownloaderClient {
    private static final float SMOOTHING_FACTOR = 0.005f;
    private static final String TAG = "Splash";

    /**
     * Same object as this. It is used as the Context in intents and helper calls.
     */
    private Activity mActivity = this;

    private ProgressBar downloadProgressBar;
    private TextView downloadText;
    /**
     * Stays null until onServiceConnected gives a proxy to the running download service.
     */
    private IDownloaderService mRemoteService;
    /**
     * Created only on the download path in onCreate and null otherwise, which is what onResume and
     * onStop test before connecting or disconnecting.
     */
    private IStub mDownloaderClientStub;
    private boolean mCancelValidation;

    /**
     * This initial list is replaced in onCreate with values read from resources, before
     * expansionFilesDelivered reads it.
     */
    private static XAPKFile[] xAPKS = { new XAPKFile( true, 1, 90499072L ) };

    /**
     * Describes one expected expansion file: whether it is the main or patch file, the version
     * used to build its file name, and the size in bytes it must have to count as delivered.
     */
    public static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile( boolean isMain, int fileVersion, long fileSize ) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // build file list for download (main expansion file only)
        xAPKS = new XAPKFile[] { new XAPKFile( true, getResources().getInteger(R.integer.main_version), getResources().getInteger(R.integer.main_exp_dimen) ) };

        // The list must be rebuilt above before this check, because the check reads xAPKS.
        boolean filesDelivered = expansionFilesDelivered();

        if (!filesDelivered) {

            // Used when the download service needs to reopen this screen. The flags start it in a
            // new task and clear any activities stacked above an existing instance.
            Intent launchIntent = new Intent(mActivity, Splash.class);
            launchIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
            // FLAG_UPDATE_CURRENT keeps one pending intent for this request code and replaces its
            // extras rather than creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity( mActivity, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT );

            // Stays 0 if the package lookup throws, so a failed check falls through to opening
            // Home as if no download were needed.
            int startResult = 0;
            try {
                startResult = DownloaderClientMarshaller
                        .startDownloadServiceIfRequired( mActivity, pendingIntent, ExpansionDownloaderService.class );
            } catch (PackageManager.NameNotFoundException e) {
                Hell.e("Error while checking if download needed");
                e.printStackTrace();
            }

            // A nonzero result means the service has work to do. The stub and progress UI are set
            // up, and the return skips the timed jump to Home, which onDownloadStateChanged
            // performs instead once the download completes.
            if (0 != startResult) {
                // sets up the download interface and will be updated by the download service
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub( this, ExpansionDownloaderService.class );

                initDownloadUI();
                return;
            }
        }

        // Reached when the files exist or no download was started. Finishing after starting Home
        // keeps Back from returning to the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                 /* Create an Intent that will start the Menu-Activity. */
                Intent mainIntent = new Intent(Splash.this.mActivity, Home.class);
                Splash.this.startActivity(mainIntent);
                Splash.this.finish();
                Splash.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, 600);
    }

    /**
     * Returns false at the first file whose name or size check fails, and true only when every
     * listed file passes. An empty list also yields true.
     */
    boolean expansionFilesDelivered() {

        boolean allPresent = false;

        for (XAPKFile xf : xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
            Helpers.getSaveFilePath(mActivity);
            if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false )) {
                return allPresent;
            }
        }

        allPresent = true;
        return allPresent;
    }

    /**
     * The views are looked up only here, so downloadText and downloadProgressBar are null unless a
     * download was started. onDownloadProgress relies on this having run.
     */
    private void initDownloadUI() {
        downloadText = (TextView) findViewById(R.id.expansion_progress_text);
        downloadProgressBar = (ProgressBar) findViewById(R.id.expansion_progress);
        downloadProgressBar.setProgress(0);
        downloadText.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Passing the stub's messenger to the service tells it where to send progress and state
        // updates for this activity.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // Only completion is acted on. Any other state leaves the progress screen showing.
        if (newState == STATE_COMPLETED)
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    /* Create an Intent that will start the Menu-Activity. */
                    Intent mainIntent = new Intent(Splash.this.mActivity, Home.class);
                    Splash.this.startActivity(mainIntent);
                    Splash.this.finish();
                    Splash.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }, 600);
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        long total = progress.mOverallTotal;
        long current = progress.mOverallProgress;

        // Multiplying by 100L before dividing keeps the math in long and gives a whole percent.
        // For example, current 30 of total 120 gives 3000 / 120 = 25.
        int intProgress = (int)(100L * current / total);
        downloadProgressBar.setProgress(intProgress);

        // The format string receives current and then total, both as long values.
        String downloadCounterText = String.format(getString(R.string.download_progress_counter), current, total);
        downloadText.setText(downloadCounterText);

    }

    @Override
    protected void onResume() {
        // Connecting here and disconnecting in onStop means download callbacks reach the activity
        // only while it is started.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }
}
