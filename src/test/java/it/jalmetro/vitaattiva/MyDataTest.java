/*
 * Robolectric tests for the "my data" menu and the calculators and pace-test log it leads to.
 * Small helpers type into EditTexts, read TextViews, press buttons and capture the alert dialog a
 * press raised. pickTime drives a TimePickerDialog through the main looper. The calculator tests
 * feed chosen inputs and compare the output with fixed strings. Decimal expectations come from
 * String.format, so they carry whatever separator the default locale uses. The registration tests
 * check both the stored PaceTestRecord rows and the list adapter that shows them.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import it.jalmetro.vitaattiva.data.PaceTestRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyDataTest {

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    private static String text(Activity a, int view) {
        return ((TextView) a.findViewById(view)).getText().toString();
    }

    /**
     * Clearing old dialogs first means a null result shows this press raised none. Otherwise an
     * older dialog would still count as the latest.
     */
    private static String tapAndReadError(Activity a, int button) {
        ShadowAlertDialog.reset();
        a.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The label of the neutral button, where DistanceToTime puts its error. */
    private static String tapAndReadNeutral(Activity a, int button) {
        // There is no reset here, so the press is expected to raise a dialog. The text is read
        // from the button label, not from a message.
        a.findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString();
    }

    private static void pickTime(Activity a, int view, int hour, int minute) {
        // The click only posts the picker, so the looper is idled before the dialog is read.
        a.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the time-set listener update the view before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myDataOpensItsSevenEntriesAndInfoPages() {
        MyData data = open(MyData.class);
        // These are parallel arrays: index i holds option i+2, its info button and the screen that
        // option opens.
        int[] options = {R.id.my_data_option2, R.id.my_data_option3, R.id.my_data_option4, R.id.my_data_option5,
                R.id.my_data_option6, R.id.my_data_option7, R.id.my_data_option8};
        int[] infos = {R.id.my_data_option_info2, R.id.my_data_option_info3, R.id.my_data_option_info4,
                R.id.my_data_option_info5, R.id.my_data_option_info6, R.id.my_data_option_info7, R.id.my_data_option_info8};
        Class<?>[] screens = {GenderWeight.class, PTHeartRateMonitor.class, TestPamAcoustic.class, SpeedConversion.class,
                PaceTestRegistration.class, DistanceToTime.class, InfoActivity.class};
        for (int i = 0; i < options.length; i++) {
            data.findViewById(options[i]).performClick();
            Intent next = shadowOf(data).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());

            data.findViewById(infos[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Each info button opens a dialog whose WebView shows the page for that option number.
            // For example, index 0 loads btn_my_data_op2.html.
            assertEquals("file:///android_asset/btn_my_data_op" + (i + 2) + ".html",
                    shadowOf((WebView) dialog.findViewById(R.id.dialog_info_data)).getLastLoadedUrl());
        }
        // Option 8 opens InfoActivity with the decalogue page and the decalogue title.
        data.findViewById(R.id.my_data_option8).performClick();
        Intent decalogue = shadowOf(data).getNextStartedActivity();
        assertEquals("decalogue.html", decalogue.getStringExtra("filename"));
        assertEquals(data.getString(R.string.decalogue), decalogue.getStringExtra("title"));
    }

    @Test
    public void genderWeightGivesHeartRateAndRangeForEachGender() {
        GenderWeight gw = open(GenderWeight.class);
        // Male is selected when the screen opens.
        assertTrue(gw.findViewById(R.id.gender_weight_formula_male).isSelected());
        type(gw, R.id.gender_weight_formula_age, "40");
        type(gw, R.id.gender_weight_formula_weight, "70");

        gw.findViewById(R.id.gender_weight_formula_calculate).performClick();
        assertEquals("130 bpm", text(gw, R.id.gender_weight_heart_rate));
        assertEquals("111", text(gw, R.id.gender_weight_formula_min));
        assertEquals("149", text(gw, R.id.gender_weight_formula_max));

        // Choosing female deselects male, so the two work as a single choice. The same age and
        // weight then give lower figures.
        gw.findViewById(R.id.gender_weight_formula_female).performClick();
        assertTrue(!gw.findViewById(R.id.gender_weight_formula_male).isSelected());
        gw.findViewById(R.id.gender_weight_formula_calculate).performClick();
        assertEquals("127 bpm", text(gw, R.id.gender_weight_heart_rate));
        assertEquals("109", text(gw, R.id.gender_weight_formula_min));
        assertEquals("145", text(gw, R.id.gender_weight_formula_max));
    }

    @Test
    public void genderWeightRefusesAgeOutsideRangeZeroWeightAndIgnoresEmptyFields() {
        GenderWeight gw = open(GenderWeight.class);
        String ageError = gw.getString(R.string.age_error_message);
        type(gw, R.id.gender_weight_formula_weight, "70");
        // Ages 14 and 81 are refused. Age 80 passes, since below only weight errors appear, so 80
        // is the highest accepted age.
        type(gw, R.id.gender_weight_formula_age, "14");
        assertEquals(ageError, tapAndReadError(gw, R.id.gender_weight_formula_calculate));
        type(gw, R.id.gender_weight_formula_age, "81");
        assertEquals(ageError, tapAndReadError(gw, R.id.gender_weight_formula_calculate));
        // This value is larger than the int maximum of 2147483647, yet it still gets the age
        // message.
        type(gw, R.id.gender_weight_formula_age, "99999999999");
        assertEquals(ageError, tapAndReadError(gw, R.id.gender_weight_formula_calculate));
        type(gw, R.id.gender_weight_formula_age, "80");
        // With age 80 valid, a weight of 0 and an oversized weight each get the weight message.
        for (String weight : new String[] {"0", "99999999999"}) {
            type(gw, R.id.gender_weight_formula_weight, weight);
            assertEquals(gw.getString(R.string.weight_error_message), tapAndReadError(gw, R.id.gender_weight_formula_calculate));
        }
        // Empty fields are passed over with no dialog, and no result is written.
        type(gw, R.id.gender_weight_formula_weight, "");
        assertNull(tapAndReadError(gw, R.id.gender_weight_formula_calculate));
        type(gw, R.id.gender_weight_formula_age, "");
        assertNull(tapAndReadError(gw, R.id.gender_weight_formula_calculate));
        assertEquals("", text(gw, R.id.gender_weight_heart_rate));
    }

    @Test
    public void heartRateMenuAndMostUsedFormula() {
        HeartRate menu = open(HeartRate.class);
        assertEquals("file:///android_asset/heart_rate.html", shadowOf((WebView) menu.findViewById(R.id.heart_rate_desc_view)).getLastLoadedUrl());
        menu.findViewById(R.id.heart_rate_option1).performClick();
        assertEquals(MostUsedFormula.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.heart_rate_option2).performClick();
        assertEquals(GenderWeight.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        MostUsedFormula formula = open(MostUsedFormula.class);
        assertEquals("file:///android_asset/most_used_formula.html", shadowOf((WebView) formula.findViewById(R.id.most_used_formula_desc_view)).getLastLoadedUrl());
        // For age 20, the expected figures agree with 70% of 220 minus age (200 × 0.7 = 140). The
        // interval agrees with 60% and 80% of the same base (120 and 160).
        type(formula, R.id.most_used_formula_age, "20");
        formula.findViewById(R.id.most_used_formula_calculate).performClick();
        assertEquals("140 bpm", text(formula, R.id.most_used_heart_rate));
        assertEquals("120/160 bpm", text(formula, R.id.most_used_interval));
    }

    @Test
    public void mostUsedFormulaRefusesAgeOutsideRangeOrNotANumber() {
        MostUsedFormula formula = open(MostUsedFormula.class);
        String ageError = formula.getString(R.string.age_error_message);
        for (String age : new String[] {"14", "81", "99999999999"}) {
            type(formula, R.id.most_used_formula_age, age);
            assertEquals(ageError, tapAndReadError(formula, R.id.most_used_formula_calculate));
        }
        // Age 15 is accepted. With the same base, 205 × 0.7 = 143.5, which is shown as 143.
        type(formula, R.id.most_used_formula_age, "15");
        assertNull(tapAndReadError(formula, R.id.most_used_formula_calculate));
        assertEquals("143 bpm", text(formula, R.id.most_used_heart_rate));
    }

    @Test
    public void speedConversionGivesKmhAndTheRange() {
        SpeedConversion conversion = open(SpeedConversion.class);
        // With 6 in the first field and the second empty, 60 / 6 gives 10.0 km/h. The range 9.0 to
        // 12.0 is 0.9 and 1.2 times that value.
        type(conversion, R.id.conversion_field1, "6");
        type(conversion, R.id.conversion_field2, "");
        conversion.findViewById(R.id.conversion_confirm).performClick();
        assertEquals(String.format(conversion.getString(R.string.speed_unit), 10.0f), text(conversion, R.id.conversion_result));
        assertEquals(String.format("%.1f", 9.0f), text(conversion, R.id.conversion_interval_min));
        assertEquals(String.format("%.1f", 12.0f), text(conversion, R.id.conversion_interval_max));

        // An oversized value produces no new result, so the earlier 10.0 stays on screen.
        type(conversion, R.id.conversion_field1, "99999999999");
        conversion.findViewById(R.id.conversion_confirm).performClick();
        assertEquals(String.format(conversion.getString(R.string.speed_unit), 10.0f), text(conversion, R.id.conversion_result));
    }

    @Test
    public void distanceToTimeGivesTimeDistanceAndDepartures() {
        DistanceToTime dt = open(DistanceToTime.class);
        Spinner speed1 = dt.findViewById(R.id.distance_time_speed1);
        // The spinner has eleven entries, from 3.0 up to 8.0 km/h. Index 2 is the speed used
        // below.
        assertEquals(11, speed1.getAdapter().getCount());
        assertEquals(String.format("%.1f", 3.0f), speed1.getAdapter().getItem(0));
        assertEquals(String.format("%.1f", 8.0f), speed1.getAdapter().getItem(10));

        // 10 km at the third speed gives 2h30'00", which means 4.0 km/h. No end time has been
        // picked yet, so the start time stays empty.
        type(dt, R.id.distance_time_distance1, "10");
        speed1.setSelection(2);
        dt.findViewById(R.id.distance_time_evaluate1).performClick();
        assertEquals("2h30'00\"", text(dt, R.id.distance_time_time1));
        assertEquals("", text(dt, R.id.distance_time_hour_start1));
        // An end time of 01:00 minus 2h30 gives 22:30, so the start time wraps back past midnight.
        pickTime(dt, R.id.distance_time_hour_end1, 1, 0);
        assertEquals("01:00", text(dt, R.id.distance_time_hour_end1));
        dt.findViewById(R.id.distance_time_evaluate1).performClick();
        assertEquals("22:30", text(dt, R.id.distance_time_hour_start1));

        // Here the picker sets a duration, shown as 1h30'. At the same 4.0 km/h, 1.5 h gives 6.00
        // km, and 10:00 minus 1:30 gives 08:30.
        pickTime(dt, R.id.distance_time_time2, 1, 30);
        assertEquals("1h30'", text(dt, R.id.distance_time_time2));
        ((Spinner) dt.findViewById(R.id.distance_time_speed2)).setSelection(2);
        pickTime(dt, R.id.distance_time_hour_end2, 10, 0);
        dt.findViewById(R.id.distance_time_evaluate2).performClick();
        assertEquals(String.format("%.2f", 6.0f), text(dt, R.id.distance_time_distance2));
        assertEquals("08:30", text(dt, R.id.distance_time_hour_start2));
    }

    @Test
    public void distanceToTimeShowsItsErrors() {
        DistanceToTime dt = open(DistanceToTime.class);
        // An empty, a comma-decimal and a negative distance each show the invalid-distance label.
        for (String distance : new String[] {"", "12,5", "-3"}) {
            type(dt, R.id.distance_time_distance1, distance);
            assertEquals(dt.getString(R.string.distance_time_invalid_distance), tapAndReadNeutral(dt, R.id.distance_time_evaluate1));
        }
        // With no time picked, the second row shows the invalid-time label and leaves the distance
        // empty.
        assertEquals(dt.getString(R.string.distance_time_invalid_time), tapAndReadNeutral(dt, R.id.distance_time_evaluate2));
        assertEquals("", text(dt, R.id.distance_time_distance2));
    }

    @Test
    public void paceTestRegistrationRecordsListsAndDeletes() {
        PaceTestRegistration registration = open(PaceTestRegistration.class);
        Date today = new Date();
        // The date field is prefilled with today as day/month/year, while the stored record uses
        // year-month-day.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(today), text(registration, R.id.registration_fake_field1));

        // The speed is saved exactly as typed, decimal comma included.
        type(registration, R.id.registration_field2, "8,5");
        registration.findViewById(R.id.registration_confirm_btn).performClick();
        List<PaceTestRecord> records = PaceTestRecord.listAll(PaceTestRecord.class);
        // A count of one relies on the record store being empty when the test starts.
        assertEquals(1, records.size());
        assertEquals("8,5", records.get(0).getSpeed());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today), records.get(0).getDate());

        ListView list = registration.findViewById(R.id.registration_record_list);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter, so its fields can be read without laying out
        // the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("8,5", ((TextView) row.findViewById(R.id.row_registration_record_speed)).getText().toString());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(today), ((TextView) row.findViewById(R.id.row_registration_record_date)).getText().toString());

        // The row's delete control removes the record from the store and from the adapter
        // together.
        row.findViewById(R.id.row_swipe_delete).performClick();
        assertEquals(0, PaceTestRecord.listAll(PaceTestRecord.class).size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void paceTestRegistrationRefusesAnEmptySpeed() {
        PaceTestRegistration registration = open(PaceTestRegistration.class);
        // Confirming with no speed shows the insufficient-data message and saves nothing.
        assertEquals(registration.getString(R.string.registration_insufficient_data),
                tapAndReadError(registration, R.id.registration_confirm_btn));
        assertEquals(0, PaceTestRecord.listAll(PaceTestRecord.class).size());
    }
}
