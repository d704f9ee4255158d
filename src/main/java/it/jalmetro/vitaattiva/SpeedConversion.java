/*
 * Converts a time per distance unit, typed as minutes and seconds, into a speed per hour, and
 * shows a range from 90% to 120% of it. A WebView shows a descriptive asset page above the fields.
 * All the work happens in the convert button's listener, which reads both fields at click time.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;

import java.util.Locale;

public class SpeedConversion extends AAActivity {
    private Activity mActivity;
    private TopBar topBar;
    private WebView descView;
    private EditText minutesView;
    private EditText secondsView;
    private TextView speedView;
    private Button convertView;
    private TextView intervalMin;
    private TextView intervalMax;

    public SpeedConversion() {
        mActivity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_conversion);
        initViews();
    }

    private void initViews() {
        topBar = findViewById(R.id.conversion_top_bar);
        topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });
        descView = findViewById(R.id.conversion_desc);
        minutesView = findViewById(R.id.conversion_field1);
        secondsView = findViewById(R.id.conversion_field2);
        speedView = findViewById(R.id.conversion_result);
        convertView = findViewById(R.id.conversion_confirm);
        intervalMin = findViewById(R.id.conversion_interval_min);
        intervalMax = findViewById(R.id.conversion_interval_max);

        WebSettings settings = descView.getSettings();
        settings.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
        descView.loadUrl("file:///android_asset/" + getString(R.string.document_name_i_conversion));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minStr = minutesView.getText().toString();
                String secStr = secondsView.getText().toString();
                int mins = 0;
                int secs = 0;
                // An empty field counts as 0. A number with too many digits for an int converts
                // nothing.
                try {
                    if (!minStr.equals("")) {
                        mins = Integer.parseInt(minStr);
                    }
                    if (!secStr.equals("")) {
                        secs = Integer.parseInt(secStr);
                    }
                } catch (NumberFormatException e) {
                    return;
                }
                // Computed in int milliseconds, so it stays exact only while mins is below 35,792.
                // Both fields at 0 give no pace, so nothing is converted.
                long timevalue = (60 * 1000 * mins) + (1000 * secs);
                if (timevalue == 0) {
                    return;
                }
                // Milliseconds in an hour divided by the pace in milliseconds. For example, 6 min
                // 0 s is 360,000 ms, and 3,600,000 / 360,000 gives 10.0.
                float result = (3600 * 1000) / (float) timevalue;
                // The resource pattern is formatted with the default locale, so the decimal
                // separator follows the device settings.
                speedView.setText(String.format(getString(R.string.speed_unit), result));
                // Range bounds around the result: 10.0 gives 9.0 and 12.0, each printed with one
                // decimal.
                float resultMin = 0.9f * result;
                float resultMax = 1.2f * result;
                intervalMin.setText(String.format(Locale.getDefault(), "%.1f", resultMin));
                intervalMax.setText(String.format(Locale.getDefault(), "%.1f", resultMax));
            }
        });
    }
}
