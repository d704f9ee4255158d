/*
 * Robolectric tests for pace selection, the stopwatch, and the screens that play beeps and songs.
 * A screen's player is fetched through Device.player by name. ShadowMediaPlayer then checks its
 * data source, state and looping, and a released player sits in the END state. Stored pace and
 * stopwatch values are read from the SharedPreferences that Hell.getSharedPreference returns. The
 * stopwatch checks combine real sleeps with main-looper idling, because the shown time is updated
 * off the test's thread.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import it.jalmetro.vitaattiva.helpers.Hell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

@RunWith(RobolectricTestRunner.class)
public class PaceAndAudioTest {

    /**
     * The thirteen speed buttons in screen order. Each mode shows a leading run of them and hides
     * the rest.
     */
    private static final int[] SPEED_BUTTONS = {R.id.select_speed_btn1, R.id.select_speed_btn2, R.id.select_speed_btn3,
            R.id.select_speed_btn4, R.id.select_speed_btn5, R.id.select_speed_btn6, R.id.select_speed_btn7,
            R.id.select_speed_btn8, R.id.select_speed_btn9, R.id.select_speed_btn10, R.id.select_speed_btn11,
            R.id.select_speed_btn12, R.id.select_speed_btn13};

    @Before
    public void media() {
        // This runs before every test, ahead of any screen creating a player.
        Device.mediaInfo();
    }

    private static ActivityController<SelectSpeed> selectSpeed(String mode) {
        // speed_option picks the mode, which sets the screen title and which pace buttons are
        // shown.
        return Robolectric.buildActivity(SelectSpeed.class, new Intent().putExtra("speed_option", mode)).setup();
    }

    private static void assertPlays(MediaPlayer player, String file, boolean looping) {
        // The expected data source is Device.raw of the file name, which is the form the screens
        // set.
        assertEquals(Device.raw(file), shadowOf(player).getDataSource());
        assertEquals(STARTED, shadowOf(player).getState());
        assertEquals(looping, player.isLooping());
    }

    private static void assertReleased(MediaPlayer player) {
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** Lets a started track play to its end. */
    private static void playToTheEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Leaves the screen by the top bar's back button, and the system then destroys it. */
    private static void leaveByTopBar(ActivityController<?> screen) {
        screen.get().findViewById(R.id.cc_topbar_leftImg).performClick();
        screen.destroy();
    }

    private static SharedPreferences prefs(Activity a) {
        return Hell.getSharedPreference(a);
    }

    /** Lets the stopwatch's own timer thread tick, as it would on the device. */
    private static String shownTime(SelectSpeed s) throws InterruptedException {
        // The 300 ms sleep gives the timer thread time to post an update, and idling then applies
        // it to the view.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) s.findViewById(R.id.select_speed_timer_time_view)).getText().toString();
    }

    @Test
    public void pickedPaceIsStoredHighlightedAndItsBeepLoops() throws Exception {
        PaceSpeed pace = Robolectric.buildActivity(PaceSpeed.class).setup().get();
        // Option 4 opens SelectSpeed in fast-walk mode and waits for a result.
        pace.findViewById(R.id.pace_speed_option4).performClick();
        Intent request = shadowOf(pace).getNextStartedActivity();
        assertEquals("SPEED_FAST_WALK", request.getStringExtra("speed_option"));

        SelectSpeed select = selectSpeed("SPEED_FAST_WALK").get();
        assertEquals(select.getString(R.string.fast_walk), ((TextView) select.findViewById(R.id.cc_topbar_centerText)).getText().toString());
        Button second = select.findViewById(R.id.select_speed_btn2);
        // The label uses a decimal comma, and that same label text is what gets stored as the
        // chosen pace.
        assertEquals("5,0 km/h", second.getText().toString());
        second.performClick();
        assertEquals("5,0 km/h", prefs(select).getString("selected_pace_speed", ""));
        assertTrue(second.isSelected());
        assertFalse(select.findViewById(R.id.select_speed_btn1).isSelected());
        assertPlays(Device.player(select, "beep"), "bip_5_0.mp3", true);

        // Returning to PaceSpeed re-reads the stored pace, so the fast-walk option is highlighted
        // and option5 is not.
        shadowOf(pace).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(pace.findViewById(R.id.pace_speed_option4).isSelected());
        assertFalse(pace.findViewById(R.id.pace_speed_option5).isSelected());

        // Tapping the chosen pace again undoes everything: the preference is removed, the button
        // is deselected, and the beep is stopped and dropped.
        second.performClick();
        assertFalse(prefs(select).contains("selected_pace_speed"));
        assertFalse(second.isSelected());
        assertNull(Device.player(select, "beep"));
        shadowOf(pace).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(pace.findViewById(R.id.pace_speed_option4).isSelected());
    }

    @Test
    public void eachModeShowsItsPacesAndMapsThemToTheirBeeps() throws Exception {
        String[] walk = {"4_5", "5_0", "5_5", "6_0", "6_5"};
        String[] run = {"7_0", "7_5", "8_0", "8_5", "9_0", "9_5", "10_0"};
        ActivityController<SelectSpeed> fastScreen = selectSpeed("SPEED_FAST_WALK");
        SelectSpeed fast = fastScreen.get();
        SelectSpeed slow = selectSpeed("SPEED_SLOW_RUN").get();
        // Fast walk shows the first five buttons and slow run the first seven. The eighth button
        // is checked as hidden in both modes.
        for (int i = 0; i < 8; i++) {
            assertEquals(i < 5 ? View.VISIBLE : View.GONE, fast.findViewById(SPEED_BUTTONS[i]).getVisibility());
            assertEquals(i < 7 ? View.VISIBLE : View.GONE, slow.findViewById(SPEED_BUTTONS[i]).getVisibility());
        }
        // Each tap switches the loop to that button's beep. For example, the third button in walk
        // mode plays bip_5_5.
        for (int i = 0; i < walk.length; i++) {
            fast.findViewById(SPEED_BUTTONS[i]).performClick();
            assertPlays(Device.player(fast, "beep"), "bip_" + walk[i] + ".mp3", true);
        }
        MediaPlayer walking = Device.player(fast, "beep");
        // Leaving the walk screen releases its looping beep, while the slow-run screen stays open.
        leaveByTopBar(fastScreen);
        assertReleased(walking);
        for (int i = 0; i < run.length; i++) {
            slow.findViewById(SPEED_BUTTONS[i]).performClick();
            assertPlays(Device.player(slow, "beep"), "bip_" + run[i] + ".mp3", true);
        }

        // The last pick was slow run's 10_0 pace, so a new PaceSpeed highlights option5 instead of
        // option4.
        PaceSpeed pace = Robolectric.buildActivity(PaceSpeed.class).setup().get();
        assertTrue(pace.findViewById(R.id.pace_speed_option5).isSelected());
    }

    @Test
    public void stopwatchStartsStopsResetsAndCountsWhileAway() throws Exception {
        ActivityController<SelectSpeed> controller = selectSpeed("SPEED_SLOW_RUN");
        SelectSpeed select = controller.get();
        Button start = select.findViewById(R.id.select_speed_timer_btn_start);

        start.performClick();
        assertEquals(select.getString(R.string.stop), start.getText().toString());
        Thread.sleep(1000);
        // After a one-second sleep plus the 300 ms inside shownTime, the display shows 1 or 2
        // seconds, which allows for scheduling delay.
        assertTrue(shownTime(select).matches("00:00:0[12]"));
        start.performClick();
        // Stopping saves the elapsed time in milliseconds. The bound of 1000 to under 2000 covers
        // the sleep plus those delays.
        long elapsed = prefs(select).getLong("elapsedTime", 0);
        assertTrue(elapsed >= 1000 && elapsed < 2000);
        assertEquals(select.getString(R.string.start), start.getText().toString());
        Thread.sleep(1000);
        // Once stopped, the display holds the saved value, formatted by Hell.timestampToFormat,
        // even after another second passes.
        assertEquals(Hell.timestampToFormat(elapsed), shownTime(select));

        start.performClick();
        controller.pause().stop();
        // ten seconds go by while the screen is away
        long lastUpdate = prefs(select).getLong("lastUpdate", 0);
        // Moving lastUpdate back by 10000 ms makes the resumed stopwatch count ten more seconds.
        // Added to the earlier 1–2 s, the display reaches 11 or 12.
        prefs(select).edit().putLong("lastUpdate", lastUpdate - 10000).apply();
        controller.start().resume();
        assertTrue(shownTime(select).matches("00:00:1[12]"));

        select.findViewById(R.id.select_speed_timer_btn_reset).performClick();
        assertEquals("00:00:00", shownTime(select));
        // The preference is read with a default of true, so a false result shows that reset really
        // wrote timerActive.
        assertFalse(prefs(select).getBoolean("timerActive", true));
        assertEquals(select.getString(R.string.start), start.getText().toString());
    }

    @Test
    public void acousticPamLoopsEachSpeedsBeepUntilTappedAgain() throws Exception {
        // This lists the beep for each button index. Index 5 has none and is never tapped, so the
        // seventh button plays 7_0.
        String[] beeps = {"4_5", "5_0", "5_5", "6_0", "6_5", null, "7_0", "7_5", "8_0", "8_5", "9_0", "9_5", "10_0"};
        AcousticPam pam = Robolectric.buildActivity(AcousticPam.class).setup().get();
        for (int i = 0; i < beeps.length; i++) {
            if (beeps[i] != null) {
                pam.findViewById(SPEED_BUTTONS[i]).performClick();
                assertPlays(Device.player(pam, "beep"), "bip_" + beeps[i] + ".mp3", true);
            }
        }
        MediaPlayer last = Device.player(pam, "beep");
        // Tapping the button that is already playing stops the loop. The player is released and no
        // longer reachable.
        pam.findViewById(R.id.select_speed_btn13).performClick();
        assertNull(Device.player(pam, "beep"));
        assertReleased(last);

        pam.findViewById(R.id.select_speed_btn1).performClick();
        MediaPlayer playing = Device.player(pam, "beep");
        // A back press also releases the playing beep.
        pam.onBackPressed();
        assertReleased(playing);

        ActivityController<AcousticPam> again = Robolectric.buildActivity(AcousticPam.class).setup();
        again.get().findViewById(R.id.select_speed_btn2).performClick();
        playing = Device.player(again.get(), "beep");
        leaveByTopBar(again);
        assertReleased(playing);
    }

    @Test
    public void testPamPlaysVolareOpensLyricsWithTheSongAndAcousticPam() throws Exception {
        ActivityController<TestPamAcoustic> testScreen = Robolectric.buildActivity(TestPamAcoustic.class).setup();
        TestPamAcoustic test = testScreen.get();
        assertEquals("file:///android_asset/test_pam.html", shadowOf((WebView) test.findViewById(R.id.testp_web_view)).getLastLoadedUrl());

        test.findViewById(R.id.testp_row1).performClick();
        // The song plays once rather than looping, and its row is highlighted.
        assertPlays(Device.player(test, "audio1"), "volare.mp4", false);
        assertTrue(test.findViewById(R.id.testp_row1).isSelected());
        // A second tap while the song plays stops it and removes the highlight.
        test.findViewById(R.id.testp_row1).performClick();
        assertNull(Device.player(test, "audio1"));
        assertFalse(test.findViewById(R.id.testp_row1).isSelected());
        // a track that ended on its own plays again at the next tap, and leaving the screen stops it
        test.findViewById(R.id.testp_row1).performClick();
        playToTheEnd();
        test.findViewById(R.id.testp_row1).performClick();
        assertPlays(Device.player(test, "audio1"), "volare.mp4", false);
        // A pause followed by a resume is enough to stop the track and clear the row.
        testScreen.pause().resume();
        assertNull(Device.player(test, "audio1"));
        assertFalse(test.findViewById(R.id.testp_row1).isSelected());

        test.findViewById(R.id.testp_row2).performClick();
        assertEquals(SongLyrics.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
        test.findViewById(R.id.testp_row3).performClick();
        assertEquals(AcousticPam.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());

        ActivityController<SongLyrics> lyrics = Robolectric.buildActivity(SongLyrics.class).setup();
        assertEquals("file:///android_asset/song_lyrics.html", shadowOf((WebView) lyrics.get().findViewById(R.id.song_lyrics_view)).getLastLoadedUrl());
        // The lyrics screen starts its own looping song at once.
        MediaPlayer song = Device.player(lyrics.get(), "song");
        assertPlays(song, "vitattiva.mp3", true);
        // The song keeps playing through pause and stop, and only destroy releases it.
        lyrics.pause().stop();
        assertEquals(STARTED, shadowOf(song).getState());
        lyrics.destroy();
        assertReleased(song);
    }

    @Test
    public void testChronoPlaysOneTrackAtATimeAndReleasesThemWhenLeft() throws Exception {
        ActivityController<TestChrono> controller = Robolectric.buildActivity(TestChrono.class).setup();
        TestChrono chrono = controller.get();
        assertEquals("file:///android_asset/test_chrono.html", shadowOf((WebView) chrono.findViewById(R.id.testc_web_view)).getLastLoadedUrl());

        chrono.findViewById(R.id.testc_row1).performClick();
        MediaPlayer volare = Device.player(chrono, "audio1");
        assertPlays(volare, "volare.mp4", false);
        // Starting the second row releases the first row's player and moves the highlight, so only
        // one track plays at a time.
        chrono.findViewById(R.id.testc_row2).performClick();
        assertPlays(Device.player(chrono, "audio2"), "acqua_azzurra.mp4", false);
        assertReleased(volare);
        assertNull(Device.player(chrono, "audio1"));
        assertFalse(chrono.findViewById(R.id.testc_row1).isSelected());
        assertTrue(chrono.findViewById(R.id.testc_row2).isSelected());

        MediaPlayer acqua = Device.player(chrono, "audio2");
        // Pausing releases the playing track and clears its row.
        controller.pause();
        assertReleased(acqua);
        assertNull(Device.player(chrono, "audio2"));
        assertFalse(chrono.findViewById(R.id.testc_row2).isSelected());

        controller.resume();
        chrono.findViewById(R.id.testc_row1).performClick();
        MediaPlayer ended = Device.player(chrono, "audio1");
        playToTheEnd();
        // The player that finished is released at this tap and replaced by a new one that plays
        // the same file.
        chrono.findViewById(R.id.testc_row1).performClick();
        assertReleased(ended);
        assertPlays(Device.player(chrono, "audio1"), "volare.mp4", false);
        assertTrue(chrono.findViewById(R.id.testc_row1).isSelected());
    }
}
