/*
 * Robolectric tests of Home: the sponsor pager's timed turning, the target each control opens, and
 * the slogan arrow's dialog. JUnit makes a new instance for each test, so each test gets its own
 * freshly set-up Home.
 */
package it.jalmetro.vitaattiva;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Home home = Robolectric.buildActivity(Home.class).setup().get();

    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Waits, as the device would, for Home's timer to turn the pager from page {@code from}. */
    private static int turnFrom(ViewPager pager, int from) throws InterruptedException {
        // Polls for up to five seconds, idling the main looper every 100 ms so that what Home's
        // timer posts gets to run.
        long end = System.currentTimeMillis() + 5000;
        while (pager.getCurrentItem() == from && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return pager.getCurrentItem();
    }

    @Test
    public void sponsorPagerTurnsEveryThreeSecondsAndWraps() throws Exception {
        ViewPager pager = home.findViewById(R.id.home_sponsor_pager);
        long start = System.currentTimeMillis();
        assertEquals(1, turnFrom(pager, 0));
        long waited = System.currentTimeMillis() - start;
        // The first turn must land between 2 and 4.5 seconds, a window around three seconds.
        assertTrue("turned after " + waited + " ms", waited > 2000 && waited < 4500);
        pager.setCurrentItem(2);
        // From page 2 the next turn wraps back to page 0.
        assertEquals(0, turnFrom(pager, 2));
    }

    @Test
    public void everyControlOpensItsTarget() {
        Device.click(home.getWindow().getDecorView(), R.id.home_main_icon);
        // The logo opens the home_logo_link address as the intent's data.
        assertEquals(home.getString(R.string.home_logo_link), next().getDataString());

        ViewPager pager = home.findViewById(R.id.home_sponsor_pager);
        // The first sponsor page's image opens the first link in home_sponsor_links.
        pager.getChildAt(0).findViewById(R.id.pager_home_sponsors_image).performClick();
        assertEquals(home.getResources().getStringArray(R.array.home_sponsor_links)[0], next().getDataString());

        Device.click(home.getWindow().getDecorView(), R.id.cc_topbar_rightImg);
        Intent info = next();
        assertEquals(InfoActivity.class.getName(), target(info));
        assertEquals(home.getString(R.string.document_name_i_home), info.getStringExtra("filename"));

        // Buttons pair with screens by index, not by the number in the id: btn_4 opens MyData and
        // btn_3 opens BlisterReports.
        int[] buttons = {R.id.home_main_btn_1, R.id.home_main_btn_2, R.id.home_main_btn_4, R.id.home_main_btn_5,
                R.id.home_main_btn_3, R.id.home_main_btn_3_2, R.id.home_main_btn_alarm};
        Class<?>[] screens = {CremoniniInforma.class, PaceSpeed.class, MyData.class, ChooseBlister.class,
                BlisterReports.class, BlisterRewards.class, Alarms.class};
        for (int i = 0; i < buttons.length; i++) {
            Device.click(home.getWindow().getDecorView(), buttons[i]);
            assertEquals(screens[i].getName(), target(next()));
        }
    }

    @Test
    public void sloganArrowShowsWorkInProgress() {
        Device.click(home.getWindow().getDecorView(), R.id.home_slogan_arrow);
        // The message is read from the dialog's di_title view.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(home.getString(R.string.work_in_progress),
                ((TextView) dialog.findViewById(R.id.di_title)).getText().toString());
    }
}
