/*
 * Robolectric tests of the blister screens: ChooseBlister's navigation and info pages, the stamina
 * blister's fixed tapping order and its compliment, the toggling of strength and equilibrium pills
 * with their videos, the weekly report and the rewards. Most tests seed pills straight into the
 * database with pill(), at dates that weekDay() counts from the first day of the current locale
 * week. They then open a screen and check its images, enabled states and saved rows. open and tap
 * idle the main looper after acting, so work the screens post has run before anything is asserted.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import it.jalmetro.vitaattiva.data.EquilibriumPill;
import it.jalmetro.vitaattiva.data.Pill;
import it.jalmetro.vitaattiva.data.StaminaPill;
import it.jalmetro.vitaattiva.data.StrengthPill;
import it.jalmetro.vitaattiva.helpers.Hell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlisterTest {

    @Before
    public void media() {
        // Gives every media data source a one-second length before each test, through Device.
        Device.mediaInfo();
    }

    /** This week's first day (the locale's), at 00:00, moved by the given days. */
    private static Date weekDay(int days) {
        Calendar c = Hell.getCalNoTime();
        // Moving to the locale's first weekday stays inside the current week, so weekDay(0) is its
        // first day and weekDay(6) its last. weekDay(-1) is the last day of the week before, and
        // weekDay(7) is the first day of the next week.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    private static <T extends Pill<T>> T pill(T pill, Date date, int number) {
        pill.setDate(date);
        pill.setNumber(number);
        // Every seeded pill is marked used and saved before the screen under test opens.
        pill.setUsed(true);
        pill.save();
        return pill;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        T a = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static ImageView pillView(Activity a, int number) {
        // Pill views are found by resource name, so number 3 resolves to the id blister_pill_3.
        return a.findViewById(a.getResources().getIdentifier("blister_pill_" + number, "id", a.getPackageName()));
    }

    private static int image(ImageView v) {
        // Pictures are compared by the drawable resource the view's image was created from.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static void tap(Activity a, int number) {
        pillView(a, number).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chooseBlisterOpensTheThreeBlistersAndTheirInfo() {
        ChooseBlister choose = open(ChooseBlister.class);
        int[] options = {R.id.choose_blister_option1, R.id.choose_blister_option2, R.id.choose_blister_option3};
        int[] infos = {R.id.choose_blister_option_info1, R.id.choose_blister_option_info2, R.id.choose_blister_option_info3};
        Class<?>[] screens = {BlisterStamina.class, BlisterStrength.class, BlisterEquilibrium.class};
        String[] pages = {"btn_blister_resistenza.html", "btn_blister_forza.html", "btn_blister_equilibrio.html"};
        // Each option starts its own blister screen, and each info button opens a dialog whose
        // WebView loads that blister's asset page.
        for (int i = 0; i < 3; i++) {
            choose.findViewById(options[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
            choose.findViewById(infos[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("file:///android_asset/" + pages[i],
                    shadowOf((WebView) dialog.findViewById(R.id.dialog_info_data)).getLastLoadedUrl());
        }
        // The top-bar right image starts a screen with the filename extra blister.html.
        choose.findViewById(R.id.cc_topbar_rightImg).performClick();
        assertEquals("blister.html", shadowOf(choose).getNextStartedActivity().getStringExtra("filename"));
    }

    @Test
    public void staminaPillsAreCrushedInOrderAndComplimentShowsAtEight() {
        BlisterStamina stamina = open(BlisterStamina.class);
        SimpleDateFormat local = new SimpleDateFormat("dd/MM/yyyy");
        // The header spans the current week, first to last day, in dd/MM/yyyy.
        assertEquals(local.format(weekDay(0)), ((TextView) stamina.findViewById(R.id.blister_from_date)).getText().toString());
        assertEquals(local.format(weekDay(6)), ((TextView) stamina.findViewById(R.id.blister_to_date)).getText().toString());
        assertTrue(pillView(stamina, 1).getLayoutParams().width > 0);
        // At the start pill 1 can be tapped and pill 2 cannot.
        assertTrue(pillView(stamina, 1).isEnabled());
        assertFalse(pillView(stamina, 2).isEnabled());

        for (int n = 1; n <= 8; n++) {
            // Each tap unlocks the next pill, so pill n is checked as enabled before it is tapped.
            assertTrue(pillView(stamina, n).isEnabled());
            tap(stamina, n);
        }
        assertEquals(8, StaminaPill.listAll(StaminaPill.class).size());
        // A tapped pill is dated today at midnight.
        assertEquals(Hell.getCalNoTime().getTime(), StaminaPill.find(StaminaPill.class, "number = ?", "8").get(0).getDate());
        // Eight pills bring up the compliment dialog, whose neutral button carries the text
        // formatted with 80.
        assertEquals(String.format(stamina.getString(R.string.good_compliment_stamina_num), 80),
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        for (int n = 1; n <= 8; n++) {
            assertEquals(R.drawable.pillola_schiacciata, image(pillView(stamina, n)));
        }
        // Past the crushed ones, pill 9 and pill 15 show different untapped pictures.
        assertEquals(R.drawable.btn_blister_griblu, image(pillView(stamina, 9)));
        assertEquals(R.drawable.btn_blister_azz, image(pillView(stamina, 15)));
        // After eight taps pill 6 is locked, while 7, 8 and 9 stay tappable.
        assertFalse(pillView(stamina, 6).isEnabled());
        assertTrue(pillView(stamina, 7).isEnabled() && pillView(stamina, 8).isEnabled() && pillView(stamina, 9).isEnabled());
    }

    @Test
    public void aSecondTapRemovesThatNumbersRecordsOfTheWeekOnly() {
        // Three records for number 1: the last day of the previous week, the last day of this week
        // and the third day of this week.
        pill(new StaminaPill(), weekDay(-1), 1);
        pill(new StaminaPill(), weekDay(6), 1);
        pill(new StaminaPill(), weekDay(2), 1);
        BlisterStamina stamina = open(BlisterStamina.class);
        assertEquals(R.drawable.pillola_schiacciata, image(pillView(stamina, 1)));

        tap(stamina, 1);
        // A second tap on a crushed pill deletes this week's records of that number, both of them
        // here, and leaves the previous week's record untouched.
        assertEquals(1, StaminaPill.listAll(StaminaPill.class).size());
        assertEquals(weekDay(-1), StaminaPill.listAll(StaminaPill.class).get(0).getDate());
        assertEquals(R.drawable.btn_blister_griblu, image(pillView(stamina, 1)));
        // Removing a pill shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Shared by strength and equilibrium, where pill 3 can be tapped first. One tap saves record 3
     * and starts VideoActivity on /res/raw/ plus the video name. A second tap deletes the record
     * and starts nothing.
     */
    private static void assertTogglesAndPlaysVideo(Class<? extends Activity> screen, Class<? extends Pill<?>> table, String video) {
        Activity blister = open(screen);
        assertEquals(R.drawable.btn_blister_std, image(pillView(blister, 3)));

        tap(blister, 3);
        assertEquals(1, Pill.listAll(table).size());
        assertEquals(3, Pill.listAll(table).get(0).getNumber());
        assertEquals(R.drawable.btn_blister_used, image(pillView(blister, 3)));
        Intent play = shadowOf(blister).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("/res/raw/" + video, play.getStringExtra("videoPath"));

        tap(blister, 3);
        assertEquals(0, Pill.listAll(table).size());
        assertEquals(R.drawable.btn_blister_std, image(pillView(blister, 3)));
        assertNull(shadowOf(blister).getNextStartedActivity());
    }

    @Test
    public void strengthAndEquilibriumPillsToggleAndPlayTheirVideo() {
        assertTogglesAndPlaysVideo(BlisterStrength.class, StrengthPill.class, "forza_2.mp4");
        assertTogglesAndPlaysVideo(BlisterEquilibrium.class, EquilibriumPill.class, "equilibrio_2.mp4");
    }

    private static View reportRow(BlisterReports reports, int position) {
        ListView list = reports.findViewById(R.id.blister_reports_list_view);
        return list.getAdapter().getView(position, null, list);
    }

    private static int cellColor(View row, String cell) {
        // Report cells are found by name: row_blister_used_ plus number and blister, such as
        // 8_stamina.
        View v = row.findViewById(row.getResources().getIdentifier("row_blister_used_" + cell, "id", row.getContext().getPackageName()));
        // A cell with nothing to show is expected to read colour 0.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static boolean cellSelected(View row, String cell) {
        return row.findViewById(row.getResources().getIdentifier("row_blister_used_" + cell, "id", row.getContext().getPackageName())).isSelected();
    }

    @Test
    public void reportHasOneRowAWeekNewestFirstWithAnEmptyWeekBetween() {
        // Nine stamina pills on day 1 and one strength pill on day 0 of this week, one equilibrium
        // pill two weeks back and nothing last week give three rows, the middle one empty.
        for (int n = 1; n <= 9; n++) {
            pill(new StaminaPill(), weekDay(1), n);
        }
        pill(new StrengthPill(), weekDay(0), 1);
        pill(new EquilibriumPill(), weekDay(-14), 2);
        BlisterReports reports = open(BlisterReports.class);

        ListView list = reports.findViewById(R.id.blister_reports_list_view);
        assertEquals(3, list.getAdapter().getCount());
        SimpleDateFormat dayMonth = new SimpleDateFormat("dd MMM");
        View now = reportRow(reports, 0);
        assertEquals(dayMonth.format(weekDay(0)) + " - " + dayMonth.format(weekDay(6)),
                ((TextView) now.findViewById(R.id.row_blister_date)).getText().toString());
        // The current week's row shows the year of its last day.
        assertEquals(View.VISIBLE, now.findViewById(R.id.row_blister_year).getVisibility());
        assertEquals(new SimpleDateFormat("yyyy").format(weekDay(6)), ((TextView) now.findViewById(R.id.row_blister_year)).getText().toString());
        // Stamina cells are coloured: pill 8 dark_2, pill 9 dark_1, and pill 10, never taken,
        // colour 0.
        assertEquals(reports.getResources().getColor(R.color.general_blue_dark_2), cellColor(now, "8_stamina"));
        assertEquals(reports.getResources().getColor(R.color.general_blue_dark_1), cellColor(now, "9_stamina"));
        assertEquals(0, cellColor(now, "10_stamina"));
        // Strength and equilibrium cells use the selected state instead of a colour.
        assertTrue(cellSelected(now, "1_strength"));
        assertFalse(cellSelected(now, "2_strength") || cellSelected(now, "1_equilibrium"));

        View empty = reportRow(reports, 1);
        assertEquals(dayMonth.format(weekDay(-7)) + " - " + dayMonth.format(weekDay(-1)),
                ((TextView) empty.findViewById(R.id.row_blister_date)).getText().toString());
        assertEquals(0, cellColor(empty, "1_stamina"));
        assertFalse(cellSelected(empty, "1_equilibrium"));
        assertTrue(cellSelected(reportRow(reports, 2), "1_equilibrium"));
    }

    @Test
    public void reportShowsTheCurrentWeekWithNoPillsAndTheYearWhereItStarts() {
        BlisterReports none = open(BlisterReports.class);
        ListView list = none.findViewById(R.id.blister_reports_list_view);
        // With no pills at all, the report still has one row, for the current week.
        assertEquals(1, list.getAdapter().getCount());
        SimpleDateFormat dayMonth = new SimpleDateFormat("dd MMM");
        assertEquals(dayMonth.format(weekDay(0)) + " - " + dayMonth.format(weekDay(6)),
                ((TextView) reportRow(none, 0).findViewById(R.id.row_blister_date)).getText().toString());
        assertEquals(0, cellColor(reportRow(none, 0), "1_stamina"));

        Calendar lastYear = Hell.getCalNoTime();
        // A pill in late December of last year makes the report reach back into that year.
        lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 20);
        pill(new StaminaPill(), lastYear.getTime(), 1);
        BlisterReports reports = open(BlisterReports.class);
        list = reports.findViewById(R.id.blister_reports_list_view);
        int shown = 0;
        // Row 0 is left out. Among the older rows exactly one shows a year, the new one, and its
        // date range contains January's short month name, the part after the dd digits.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = reportRow(reports, i);
            if (row.findViewById(R.id.row_blister_year).getVisibility() == View.VISIBLE) {
                shown++;
                assertEquals(String.valueOf(lastYear.get(Calendar.YEAR) + 1), ((TextView) row.findViewById(R.id.row_blister_year)).getText().toString());
                assertTrue(((TextView) row.findViewById(R.id.row_blister_date)).getText().toString().contains(dayMonth.format(new GregorianCalendar(lastYear.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1).getTime()).substring(3)));
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void rewardsShowEachRewardWhoseMinimumTheWeeksScoreReaches() {
        // Four stamina pills on this week's last day and four strength pills on its first day.
        for (int n = 1; n <= 4; n++) {
            pill(new StaminaPill(), weekDay(6), n);
            pill(new StrengthPill(), weekDay(0), n);
        }
        // Beside the eight above come a repeated stamina 4, a stamina 5 from last week and an
        // equilibrium pill next week. The reward check below expects them not to lift the score to
        // the third reward.
        pill(new StaminaPill(), weekDay(0), 4);
        pill(new StaminaPill(), weekDay(-1), 5);
        pill(new EquilibriumPill(), weekDay(7), 1);
        BlisterRewards rewards = open(BlisterRewards.class);

        // 4 stamina pills x 50 + 4 strength pills x 30 = 320, the second reward's minimum
        assertEquals(320, rewards.getResources().getInteger(R.integer.blister_reward_min_points_2));
        for (int i = 1; i <= 15; i++) {
            View reward = rewards.findViewById(rewards.getResources().getIdentifier("blister_reward_img_" + i, "id", rewards.getPackageName()));
            // Only rewards 1 and 2 are visible; rewards 3 to 15 stay invisible.
            assertEquals("reward " + i, i <= 2 ? View.VISIBLE : View.INVISIBLE, reward.getVisibility());
        }
    }
}
