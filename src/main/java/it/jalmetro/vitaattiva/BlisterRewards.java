/*
 * Scores the pills of the current week and reveals the reward images whose point thresholds that
 * score reaches. onCreate finds the bounds of the week containing today and queries each pill type
 * by its datestr column within those bounds, one row per pill number. Used pills add points to
 * totalScore, and checkRewards compares it against fifteen integer resources looked up by name.
 * The top bar closes the screen or opens an HTML help dialog loaded from assets.
 */
package it.jalmetro.vitaattiva;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.data.EquilibriumPill;
import it.jalmetro.vitaattiva.data.StaminaPill;
import it.jalmetro.vitaattiva.data.StrengthPill;
import it.jalmetro.vitaattiva.helpers.Hell;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class BlisterRewards extends AAActivity {

    private BlisterRewards mActivity;

    /**
     * These hold the current week's first and last day as yyyy-MM-dd strings. In that format, text
     * comparison in SQL orders them the same way as the dates.
     */
    private String minDate;
    private String maxDate;

    private SimpleDateFormat generalFormat;
    private Calendar mCal;
    private Calendar firstCal;
    private Calendar lastCal;

    /**
     * totalScore is accumulated once in onCreate and is then read by each checkRewards call.
     */
    private int totalScore;

    public BlisterRewards() {
        super();
        mActivity = this;

        generalFormat = new SimpleDateFormat("yyyy-MM-dd");

        mCal = Hell.getCalNoTime();
        firstCal = Hell.getCalNoTime();
        lastCal = Hell.getCalNoTime();

        totalScore = 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blister_rewards);

        // initView must run after setContentView, because it looks up the top bar in the inflated
        // layout.
        initView();

        int firstDayOfWeek = mCal.getFirstDayOfWeek();
        firstCal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        lastCal.setTime(firstCal.getTime());
        lastCal.add(Calendar.DATE, 6);

        Hell.d("first = " + firstCal.getTime());
        Hell.d("current = " + mCal.getTime());
        Hell.d("last = " + lastCal.getTime());
        Hell.d("firstDayOfWeek = " + firstDayOfWeek);

        minDate = generalFormat.format(firstCal.getTime());
        maxDate = generalFormat.format(lastCal.getTime());

        // GROUP BY number keeps one row per pill number, so a pill saved twice in the week is
        // scored once.
        List<StaminaPill> staminaPills = StaminaPill.find(StaminaPill.class, "datestr >= '" + minDate + "' AND datestr <= '" + maxDate + "' GROUP BY number");
        List<StrengthPill> strengthPills = StrengthPill.find(StrengthPill.class, "datestr >= '" + minDate + "' AND datestr <= '" + maxDate + "' GROUP BY number");
        List<EquilibriumPill> equilibriumPills = EquilibriumPill.find(EquilibriumPill.class, "datestr >= '" + minDate + "' AND datestr <= '" + maxDate + "' GROUP BY number");

        // used stamina pills are worth 50 points, strength and equilibrium pills 30
        for (int i = 0; i < 30; i++) {
            if (i < staminaPills.size()) {
                totalScore += staminaPills.get(i).isUsed() ? 50 : 0;
            }
            if (i < 15) {
                if (i < strengthPills.size()) {
                    totalScore += strengthPills.get(i).isUsed() ? 30 : 0;
                }
                if (i < equilibriumPills.size()) {
                    totalScore += equilibriumPills.get(i).isUsed() ? 30 : 0;
                }
            }
        }

        // The reward indices run from 1 to 15 to match the suffixes of the resource names.
        for (int i = 0; i < 15; i++) {
            checkRewards(i + 1);
        }
    }

    /**
     * Resolves the image view and its threshold by name, then shows the image when totalScore
     * reaches the threshold; the image is never hidden here. For example, two used stamina pills
     * and one used strength pill give 130, which reveals every reward whose minimum is 130 or
     * less.
     */
    private void checkRewards(int index) {
        View v = findViewById(getResources().getIdentifier("blister_reward_img_" + index, "id", getPackageName()));
        int minPoints = getResources().getInteger(getResources().getIdentifier("blister_reward_min_points_" + index, "integer", getPackageName()));
        if (totalScore >= minPoints) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows an asset HTML file in a WebView inside an alert dialog, using the text zoom from the
     * html_zoom_size resource; OK dismisses the dialog.
     */
    private void buildHtmlDialog(String fileName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        View view = getLayoutInflater().inflate(R.layout.dialog_info_html, null);

        WebView data = (WebView) view.findViewById(R.id.dialog_info_data);
        WebSettings webSett = data.getSettings();
        webSett.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
        data.loadUrl("file:///android_asset/" + fileName);

        builder.setView(view);

        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    private void initView() {
        TopBar topBar = (TopBar) findViewById(R.id.topbar);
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
                buildHtmlDialog(getString(R.string.document_name_i_blister_rewards));
            }
        });
    }
}
