/*
 * Robolectric tests of Splash on both paths: with the expansion file in place it opens Home 600 ms
 * after creation and starts no service, and with it missing it starts ExpansionDownloaderService
 * and shows its progress views. downloadingSplash does the system's part in between: it runs the
 * service Splash started and registers its binder, so Splash's bind reaches that instance. The
 * later tests speak as that service through Splash's own client messenger, or fire the retry alarm
 * the service scheduled. Every message crosses the main looper, so each step is followed by an
 * idle before its asserts.
 */
package it.jalmetro.vitaattiva;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import it.jalmetro.vitaattiva.helpers.AlarmReceiver;
import it.jalmetro.vitaattiva.helpers.ExpansionDownloaderService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Splash as it is, keeping the download states that reach it. */
    public static class RecordingSplash extends Splash {
        /**
         * Each state Splash receives, in order of arrival.
         */
        final List<Integer> states = new ArrayList<>();

        @Override
        public void onDownloadStateChanged(int newState) {
            // Recorded before super runs, so a state is kept even if Splash reacts to it by
            // finishing.
            states.add(newState);
            super.onDownloadStateChanged(newState);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper's pending tasks, which is where Messenger messages and service
     * connections are delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliveredFileOpensHomeAfter600ms() throws Exception {
        Device.placeExpansionFile(Device.MAIN_EXP_SIZE);
        // The 600 ms count from creation, so the time setup() itself took is subtracted below.
        long created = SystemClock.uptimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        // Brings the clock to 599 ms after creation: if setup took 20 ms, this idles 579 ms, and
        // Home must not have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 599 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A file already in place means no download service is started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Creates Splash, then does the system's part: runs the service it started and lets it be bound. */
    private ActivityController<RecordingSplash> downloadingSplash() {
        // Only create() runs here, so the service started during creation can be run and its
        // binder registered before start and resume, where a bind would reach it.
        ActivityController<RecordingSplash> controller = Robolectric.buildActivity(RecordingSplash.class).create();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ExpansionDownloaderService.class.getName(), started.getComponent().getClassName());
        ExpansionDownloaderService service = Robolectric.buildService(ExpansionDownloaderService.class, started)
                .create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ExpansionDownloaderService.class), service.onBind(started));
        controller.start().resume().visible();
        idle();
        return controller;
    }

    @Test
    public void missingFileStartsDownloadAndTheLicenceRefusalReachesSplash() {
        RecordingSplash splash = downloadingSplash().get();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.expansion_progress).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.expansion_progress_text).getVisibility());
        // Exactly one state: the service had no client when it refused, so the stored refusal
        // arrives once, when the service learns of Splash's messenger.
        assertEquals(List.of(IDownloaderClient.STATE_FAILED_UNLICENSED), splash.states);
        // Even five seconds later a refused licence leaves Splash open and opens no other
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void progressMovesTheBarAndCompletionOpensHome() throws Exception {
        // A 1000-byte file, unlike the MAIN_EXP_SIZE one of the first test, still leaves Splash
        // starting the download.
        Device.placeExpansionFile(1000);
        ActivityController<RecordingSplash> controller = downloadingSplash();
        RecordingSplash splash = controller.get();
        // The private client stub's messenger is the one the service's messages would arrive on.
        Field stub = Splash.class.getDeclaredField("mDownloaderClientStub");
        stub.setAccessible(true);
        Messenger client = ((IStub) stub.get(splash)).getMessenger();
        // Wrapped as the service would wrap it, so the calls below travel as messages to Splash.
        IDownloaderClient service = DownloaderClientMarshaller.CreateProxy(client);

        service.onDownloadProgress(new DownloadProgressInfo(90_000_000L, 45_000_000L));
        idle();
        // 45,000,000 of 90,000,000 bytes gives 50 percent.
        assertEquals(50, ((ProgressBar) splash.findViewById(R.id.expansion_progress)).getProgress());
        assertEquals("45000000 di 90000000 byte", ((TextView) splash.findViewById(R.id.expansion_progress_text)).getText().toString());

        service.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        idle();
        // Completion then opens Home after the same 600 ms as a file found at start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        controller.pause().stop();
        // Stopping disconnects the client stub, which unbinds its connection.
        assertTrue(shadowOf(app).getUnboundServiceConnections().size() > 0);
    }

    @Test
    public void downloaderAlarmChecksAgain() throws Exception {
        downloadingSplash();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm scheduled when the service's start command ran.
        PendingIntent retry = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertEquals(AlarmReceiver.class.getName(), shadowOf(retry).getSavedIntent().getComponent().getClassName());

        // Firing it runs AlarmReceiver, which must start the download service again.
        retry.send();
        idle();
        assertEquals(ExpansionDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
