/*
 * Shows an explanatory asset page and a calculator that estimates heart rate values from an age
 * the user types. Each press of the calculate button parses the age and checks it against the
 * range 15 to 80. An out-of-range or non-numeric age shows an error dialog. A valid age gives a
 * target rate and a range, both scaled from 220 minus the age and formatted through the
 * heart_rate_unit string.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;

public class MostUsedFormula extends AAActivity {
    private Activity mActivity = this;
    private TopBar topBar = null;
    private WebView descView = null;
    private EditText ageView = null;
    private TextView heartRateView = null;
    private TextView intervalView = null;
    private Button calcView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_most_used_formula);

        initViews();
    }

    private void initViews() {

        topBar = (TopBar) findViewById(R.id.most_used_formula_topbar);
        topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });

        descView = (WebView) findViewById(R.id.most_used_formula_desc_view);
        descView.loadUrl("file:///android_asset/most_used_formula.html");

        calcView = (Button) findViewById(R.id.most_used_formula_calculate);
        ageView = (EditText) findViewById(R.id.most_used_formula_age);
        heartRateView = (TextView) findViewById(R.id.most_used_heart_rate);
        intervalView = (TextView) findViewById(R.id.most_used_interval);

        calcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String age = ageView.getText().toString();
                // An empty field is ignored without any message.
                if (age.length() > 0) {
                    int intAge;
                    try {
                        intAge = Integer.parseInt(age);
                    } catch (NumberFormatException e) {
                        // Unparseable input is treated as an out-of-range age
                        intAge = -1;
                    }
                    // The bounds are inclusive: 15 and 80 are accepted, while 14 and 81 show the
                    // error dialog.
                    if (intAge < 15 || intAge > 80) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage(getString(R.string.age_error_message));
                        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // All three values are 220 minus the age, scaled by 0.7, 0.6 and 0.8 and
                        // then floored. For age 20: 220-20=200, giving 140 for the target and
                        // 120/160 for the interval.
                        int fcrs = (int) Math.floor(0.7 * (220 - intAge));
                        int intervalMin = (int) Math.floor(0.6 * (220 - intAge));
                        int intervalMax = (int) Math.floor(0.8 * (220 - intAge));
                        heartRateView.setText(String.format(getString(R.string.heart_rate_unit), Integer.toString(fcrs)));
                        // The interval is passed as one preformatted string, min/max, into the
                        // same one-argument unit format used for the single rate.
                        intervalView.setText(String.format(getString(R.string.heart_rate_unit), intervalMin+"/"+intervalMax));

                        // The keyboard is hidden only after a successful calculation; after the
                        // error dialog it is left as it was.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(calcView.getWindowToken(), 0, null);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
    }
}
