/*
 * Robolectric tests of the alarm screens: adding times through AddAlarm, the order Alarms lists
 * them in, the daily repeats left in AlarmManager, refusals, deletion, and what follows when an
 * alarm fires. add drives one AddAlarm screen and returns it. Callers read a finishing screen as
 * accepted and a screen still open as refused. listed, scheduled and refusal read back the list
 * rows, the pending alarms and the refusal dialog.
 */
package it.jalmetro.vitaattiva;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import it.jalmetro.vitaattiva.data.Alarm;
import it.jalmetro.vitaattiva.services.NotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AlarmManager. scheduled() reads it, and the firing test uses it
     * to fire an alarm by hand.
     */
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Picks the time in AddAlarm and adds it; gives the screen back. */
    private static AddAlarm add(int hour, int minute) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        AddAlarm add = Robolectric.buildActivity(AddAlarm.class).setup().get();
        TimePicker picker = add.findViewById(R.id.alarm_time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        add.findViewById(R.id.add_alarm_btn).performClick();
        return add;
    }

    private static String listed(ListView list, int position) {
        // Builds a fresh row view for the position and reads its time text, such as 07:05.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.alarm_time)).getText().toString();
    }

    /** The times of day, at one minute's precision, that AlarmManager holds daily repeats for. */
    private Set<String> scheduled() {
        Set<String> times = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // Only hour and minute survive the HH:mm format, in the default time zone, and the set
            // drops duplicates, so two alarms at 07:05 on different days would count once.
            times.add(new SimpleDateFormat("HH:mm").format(new Date(alarm.triggerAtTime)));
        }
        return times;
    }

    private static String refusal(AddAlarm add) {
        // The refusal message is read from the neutral button of the latest alert dialog.
        return ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString();
    }

    @Test
    public void addedAlarmsAreListedByTimeAndFiringShowsTheNotification() throws Exception {
        ActivityController<Alarms> controller = Robolectric.buildActivity(Alarms.class).setup();
        Alarms alarms = controller.get();
        alarms.findViewById(R.id.cc_topbar_rightImg).performClick();
        assertEquals(AddAlarm.class.getName(), shadowOf(alarms).getNextStartedActivity().getComponent().getClassName());

        assertTrue(add(18, 30).isFinishing());
        assertTrue(add(7, 5).isFinishing());
        // Alarms is paused and resumed before the list is read, which gives it a resume in which
        // to reload what AddAlarm saved.
        controller.pause().resume();
        ListView list = alarms.findViewById(R.id.alarms_list);
        assertEquals(2, list.getAdapter().getCount());
        // Rows follow the time of day, not the order of insertion: 07:05 was added after 18:30 but
        // comes first.
        assertEquals("07:05", listed(list, 0));
        assertEquals("18:30", listed(list, 1));
        assertEquals(new HashSet<>(Arrays.asList("07:05", "18:30")), scheduled());

        // The system's part: an alarm fires, and the service it starts runs.
        alarmManager.getNextScheduledAlarm().operation.send();
        // Idling the main looper delivers the fired intent; the service it starts and the wake
        // lock it holds are checked next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The service is created and run with the same intent that was handed over when the alarm
        // fired.
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may not be posted at once, so this polls up to 50 times at 100 ms,
        // about five seconds, before asserting.
        for (int i = 0; i < 50 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
        }

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.alarm_message), shadowOf(shown.get(0)).getContentText().toString());
        Intent[] opens = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        // Only the last of the content intent's saved intents is checked, the one that opens
        // Splash.
        assertEquals(Splash.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        for (int i = 0; i < 50 && ShadowPowerManager.getLatestWakeLock().isHeld(); i++) {
            Thread.sleep(100);
        }
        // The wake lock taken when the alarm fired must be released by the end, after the same
        // five-second poll.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void theSameTimeTwiceAndASeventhAlarmAreRefused() {
        add(7, 5);
        AddAlarm again = add(7, 5);
        // A refused add leaves AddAlarm open and shows the reason.
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.alarm_error_message_duplicate), refusal(again));

        // Hours 8 to 12 add five alarms, six with 07:05, and a seventh is then refused.
        for (int hour = 8; hour < 13; hour++) {
            add(hour, 0);
        }
        assertEquals(6, Alarm.listAll(Alarm.class).size());
        AddAlarm seventh = add(20, 0);
        assertFalse(seventh.isFinishing());
        assertEquals(seventh.getString(R.string.alarm_error_message_too_many), refusal(seventh));
        // The refused seventh time is not saved either.
        assertEquals(6, Alarm.listAll(Alarm.class).size());
    }

    @Test
    public void eitherDeleteControlCancelsItsOwnAlarmAndReloadsTheList() {
        add(7, 5);
        add(9, 0);
        Alarms alarms = Robolectric.buildActivity(Alarms.class).setup().get();
        ListView list = alarms.findViewById(R.id.alarms_list);

        // Each row has two delete controls, front and below. Either one removes and cancels only
        // its own row's alarm, and the list reloads at once.
        list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_delete_front).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("09:00", listed(list, 0));
        assertEquals(Collections.singleton("09:00"), scheduled());

        list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_delete_below).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, Alarm.listAll(Alarm.class).size());
        assertTrue(scheduled().isEmpty());
    }
}
