/*
 * Builds a weekly history of pill usage and shows it in a list, newest week first. All stamina,
 * strength and equilibrium pills are loaded from storage and grouped by exact date into
 * BlisterRecord objects by initRecords. loadFillerRecords then appends one empty record per week
 * from the newest record up to now. initWeeks splits the sorted records into consecutive 7-day
 * windows, inserting empty weeks for gaps. Each window becomes a map holding per-type pill lists
 * and the window bounds in milliseconds, which the adapter displays. The call order matters
 * because each step expects the previous step's date-sorted output.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.jalmetro.vitaattiva.adapters.BlisterReportsAdapter;
import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.data.BlisterRecord;
import it.jalmetro.vitaattiva.data.EquilibriumPill;
import it.jalmetro.vitaattiva.data.StaminaPill;
import it.jalmetro.vitaattiva.data.StrengthPill;
import it.jalmetro.vitaattiva.helpers.Hell;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BlisterReports extends AAActivity {

    /**
     * Holds this activity so the anonymous click listeners can pass it as the Context for the
     * Intent.
     */
    private Activity mActivity;

    private TopBar topBar;
    private LinearLayout listContainer;

    private SimpleDateFormat generalFormat;
    private SimpleDateFormat localFormat;

    public BlisterReports() {

        super();

        mActivity = this;

        // generalFormat is used here only to log each week's start in yyyy-MM-dd form.
        generalFormat = new SimpleDateFormat("yyyy-MM-dd");
        localFormat = new SimpleDateFormat("dd/MM/yyyy");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blister_reports);

        initViews();

    }

    private void initViews() {

        topBar = (TopBar) findViewById(R.id.brep_top_bar);

        // The left image closes the screen with the same exit animation as the back key.
        topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });

        topBar.setOnClickListener(TopBar.Item.RightImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, InfoActivity.class);
                // InfoActivity receives the name of the document to show through the "filename"
                // extra.
                intent.putExtra("filename", getString(R.string.document_name_i_blister_report));
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        Calendar firstCal = Hell.getCalNoTime();
        Calendar currentCal = Hell.getCalNoTime();
        Calendar lastCal = Hell.getCalNoTime();

        // bounds of the current week, starting from the locale's first day of week
        int firstDayOfWeek = currentCal.getFirstDayOfWeek();
        firstCal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        lastCal.setTime(firstCal.getTime());
        lastCal.add(Calendar.DATE, 6);

        Hell.d("first = " + firstCal.getTime());
        Hell.d("current = " + currentCal.getTime());
        Hell.d("last = " + lastCal.getTime());
        Hell.d("firstDayOfWeek = " + firstDayOfWeek);

        // Each query returns one pill type sorted by date; initRecords merges the three lists and
        // sorts the merged dates again.
        List<StaminaPill> staminaPills = StaminaPill.findWithQuery(StaminaPill.class, "SELECT * FROM STAMINA_PILL ORDER BY date ASC");
        List<StrengthPill> strengthPills = StrengthPill.findWithQuery(StrengthPill.class, "SELECT * FROM STRENGTH_PILL ORDER BY date ASC");
        List<EquilibriumPill> equilibriumPills = EquilibriumPill.findWithQuery(EquilibriumPill.class, "SELECT * FROM EQUILIBRIUM_PILL ORDER BY date ASC");

        // With no pills stored at all, one unused stamina pill dated today is added to the in-memory
        // list only, so the report still shows the current week instead of an empty list. Like the
        // stored pills it is at 00:00, so on the week's last day it stays inside the week.
        if (staminaPills.isEmpty() && strengthPills.isEmpty() && equilibriumPills.isEmpty()) {
            StaminaPill fakePill = new StaminaPill();
            fakePill.setUsed(false);
            fakePill.setDate(Hell.getCalNoTime().getTime());
            fakePill.setNumber(1);
            staminaPills.add(fakePill);
        }

        // Records must be sorted by date, and fillers must be appended after the real records,
        // because initWeeks only moves its window forward.
        ArrayList<BlisterRecord> records = initRecords(staminaPills, strengthPills, equilibriumPills);
        // The fillers make initWeeks produce weeks up to the current one even when no pill was
        // recorded recently.
        records = loadFillerRecords(records);

        List<HashMap<String, Object>> weeks = initWeeks(records);
        // initWeeks builds weeks oldest first, so the list is reversed to show the newest week at
        // the top.
        Collections.reverse(weeks);

        for (HashMap<String, Object> map : weeks) {
            Hell.d("\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260");
            Calendar refCal = Hell.getCalNoTime();
            // The cast holds because initWeeks stores getTimeInMillis() under "refCal", which
            // autoboxes to Long.
            refCal.setTimeInMillis((Long) map.get("refCal"));
            Hell.d(generalFormat.format(refCal.getTime()));
            Hell.d("stamina: " + ((List) map.get("staminaWeek")).size());
            Hell.d("strength: " + ((List) map.get("strengthWeek")).size());
            Hell.d("equilibrium: " + ((List) map.get("equilibriumWeek")).size());
            Hell.d("\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260\u2260");
        }

        ListView listView = (ListView) findViewById(R.id.blister_reports_list_view);
        // Each map handed to the adapter has the keys staminaWeek, strengthWeek, equilibriumWeek,
        // refCal and checkCal.
        BlisterReportsAdapter adapter = new BlisterReportsAdapter(mActivity, weeks);
        listView.setAdapter(adapter);

    }

    /**
     * Walks the date-sorted records with a 7-day window [refCal, checkCal], starting on the first
     * day of the week of the oldest record. Each record either joins the open week, or closes it
     * and moves the window forward until the record fits. Example with Monday as the first day: a
     * record on Wed 10 opens Mon 8 to Sun 14, and a record on Tue 23 closes that week, emits an
     * empty week for 15 to 21, then opens 22 to 28. An empty record list gives an empty result.
     */
    private List<HashMap<String, Object>> initWeeks(ArrayList<BlisterRecord> records) {

        List<BlisterRecord> currentWeek = new ArrayList<>();
        List<HashMap<String, Object>> weekz = new ArrayList<>();

        if (records.size() > 0) {

            Date refDate = records.get(0).getDate();
            Calendar refCal = Hell.getCalNoTime();
            refCal.setTime(refDate);
            int firstDayOfWeek = refCal.getFirstDayOfWeek();
            // Moves the window start back to the first day of the oldest record's week. The time
            // of day is still taken from that record.
            refCal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
            Calendar checkCal = Hell.getCalNoTime();
            checkCal.setTimeInMillis(refCal.getTimeInMillis());
            checkCal.add(Calendar.DATE, 6);

            for (int i = 0; i < records.size(); i++) {

                BlisterRecord currentRecord = records.get(i);

                long currentDateMillis = currentRecord.getDate().getTime();

                // Both bounds are inclusive. checkCal keeps the same time of day as refCal, six
                // days later.
                if (currentDateMillis >= refCal.getTimeInMillis() && currentDateMillis <= checkCal.getTimeInMillis()) {
                    // add here to current week
                    currentWeek.add(currentRecord);
                } else {
                    // add current week to weekz, clean currentWeek, and refresh date
                    HashMap<String, Object> newWeek = new HashMap<>();
                    newWeek.put("currentWeek", currentWeek);
                    newWeek.put("refCal", refCal.getTimeInMillis());
                    newWeek.put("checkCal", checkCal.getTimeInMillis());
                    weekz.add(newWeek);

                    currentWeek = new ArrayList<>();

                    // A record never falls before the window here, because the records are sorted
                    // ascending.
                    refCal.add(Calendar.DATE, 7);
                    checkCal.add(Calendar.DATE, 7);

                    // add empty weeks until the record's week is reached
                    while (currentDateMillis > checkCal.getTimeInMillis()) {
                        HashMap<String, Object> newWeek2 = new HashMap<>();
                        newWeek2.put("currentWeek", currentWeek);
                        newWeek2.put("refCal", refCal.getTimeInMillis());
                        newWeek2.put("checkCal", checkCal.getTimeInMillis());
                        weekz.add(newWeek2);

                        refCal.add(Calendar.DATE, 7);
                        checkCal.add(Calendar.DATE, 7);

                        currentWeek = new ArrayList<>();
                    }

                    // After the loop above, the window contains this record, so the record starts
                    // the new week.
                    currentWeek.add(currentRecord);
                }

            }

            // The week that is still open after the loop is always appended, so the last record is
            // never dropped.
            HashMap<String, Object> newWeek = new HashMap<>();
            newWeek.put("currentWeek", currentWeek);
            newWeek.put("refCal", refCal.getTimeInMillis());
            newWeek.put("checkCal", checkCal.getTimeInMillis());
            weekz.add(newWeek);
        }

        List<HashMap<String, Object>> processedWeeks = new ArrayList<>();

        for (HashMap<String, Object> week : weekz) {

            List<BlisterRecord> blisterRecords = (List<BlisterRecord>) week.get("currentWeek");

            List<StaminaPill> staminaPills = new ArrayList<>();
            List<StrengthPill> strengthPills = new ArrayList<>();
            List<EquilibriumPill> equilibriumPills = new ArrayList<>();

            for (BlisterRecord record : blisterRecords) {
                // A record's pills are skipped only when all of them were already collected.
                // Records that share a date hold the same pill objects, so those pills are not
                // counted twice.
                if (!staminaPills.containsAll(record.getStaminaPills())) {
                    staminaPills.addAll(record.getStaminaPills());
                }
                if (!strengthPills.containsAll(record.getStrengthPills())) {
                    strengthPills.addAll(record.getStrengthPills());
                }
                if (!equilibriumPills.containsAll(record.getEquilibriumPills())) {
                    equilibriumPills.addAll(record.getEquilibriumPills());
                }
            }

            HashMap<String, Object> processedRecord = new HashMap<>();
            processedRecord.put("staminaWeek", staminaPills);
            processedRecord.put("strengthWeek", strengthPills);
            processedRecord.put("equilibriumWeek", equilibriumPills);

            // The bounds are copied unchanged so the adapter can label each week.
            processedRecord.put("refCal", week.get("refCal"));
            processedRecord.put("checkCal", week.get("checkCal"));

            processedWeeks.add(processedRecord);

        }

        return processedWeeks;

    }

    /**
     * Collects the distinct pill dates, sorts them ascending, and creates one BlisterRecord per
     * date holding every pill whose date has exactly that millisecond value. For example, a
     * stamina pill and a strength pill both dated 2020-03-02 at 00:00 end up in a single record.
     */
    private ArrayList<BlisterRecord> initRecords(List<StaminaPill> staminaPills, List<StrengthPill> strengthPills, List<EquilibriumPill> equilibriumPills) {

        ArrayList<Date> times = new ArrayList<>();

        // Stamina dates are added without a contains check, so two stamina pills on one date
        // produce two records with the same pills.
        for (StaminaPill pill : staminaPills) {
            times.add(pill.getDate());
        }

        for (StrengthPill pill : strengthPills) {
            if (!times.contains(pill.getDate())) {
                times.add(pill.getDate());
            }
        }

        for (EquilibriumPill pill : equilibriumPills) {
            if (!times.contains(pill.getDate())) {
                times.add(pill.getDate());
            }
        }

        // Date's natural order is chronological, which gives initWeeks its ascending input.
        Collections.sort(times);

        ArrayList<BlisterRecord> records = new ArrayList<>();

        for (Date time : times) {
            BlisterRecord record = new BlisterRecord();
            record.setDate(time);
            for (StaminaPill staPill : staminaPills) {
                // Matching uses exact milliseconds, so pills on the same day but at different
                // times form separate records.
                if (staPill.getDate().getTime() == time.getTime()) {
                    record.getStaminaPills().add(staPill);
                }
            }
            for (StrengthPill strPill : strengthPills) {
                if (strPill.getDate().getTime() == time.getTime()) {
                    record.getStrengthPills().add(strPill);
                }
            }
            for (EquilibriumPill eqPill : equilibriumPills) {
                if (eqPill.getDate().getTime() == time.getTime()) {
                    record.getEquilibriumPills().add(eqPill);
                }
            }
            records.add(record);
        }

        return records;

    }

    /**
     * Appends empty records, one per week, starting from the first day of the week after the
     * newest record and continuing while that day is before the current time. Example with Monday
     * first: newest Wed 3 and now Thu 18 gives Wed 10, snapped to Mon 8, then fillers on Mon 8 and
     * Mon 15. Mon 22 is not before now, so the loop stops. The same list is modified and returned.
     */
    private ArrayList<BlisterRecord> loadFillerRecords(ArrayList<BlisterRecord> records) {

        if (records.size() > 0) {

            BlisterRecord newestRecord = records.get(records.size() - 1);
            Calendar nowCal = Calendar.getInstance();

            // nowCal keeps the current time of day, so a record dated earlier today still counts
            // as before now.
            if (newestRecord.getDate().before(nowCal.getTime())) {

                Calendar refCal = Hell.getCalNoTime();
                refCal.setTimeInMillis(newestRecord.getDate().getTime());
                refCal.add(Calendar.DATE, 7);

                int firstDayOfWeek = refCal.getFirstDayOfWeek();
                // The week is advanced first and then snapped, so the first filler never falls in
                // the newest record's own week.
                refCal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);

                // one empty record per week up to now
                while (refCal.getTime().before(nowCal.getTime())) {

                    BlisterRecord fillerRecord = new BlisterRecord();
                    fillerRecord.setDate(refCal.getTime());
                    fillerRecord.addAllStaminaPills(new ArrayList<StaminaPill>());
                    fillerRecord.addAllStrengthPills(new ArrayList<StrengthPill>());
                    fillerRecord.addAllEquilibriumPills(new ArrayList<EquilibriumPill>());

                    records.add(fillerRecord);

                    refCal.add(Calendar.DATE, 7);

                }

            }

        }

        return records;

    }

    @Override
    public void onBackPressed() {
        // The exit animation is applied after the back key closes the screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
    }

}
