/*
 * Test screen that shows an HTML page from the app's assets above two rows, each of which toggles
 * its own audio track. A tap on one row stops and releases the other row's player if it is
 * playing, so at most one track plays at a time. The selected state of each row follows its
 * player. onPause releases both players and clears both rows.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.helpers.ResHelper;

public class TestChrono extends AAActivity {

    /**
     * Same object as this. Inside the listeners, this would be the listener, so this field
     * supplies the Context.
     */
    private Activity mActivity = this;
    /**
     * Each player is null when idle. A stopped player is always released and nulled, so isPlaying
     * is never called on a released one.
     */
    private MediaPlayer audio1, audio2;
    private LinearLayout row1, row2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_chrono);

        initViews();
    }

    private void initViews() {
        // Tapping the left image closes the screen with the same slide-out animation that Back
        // uses.
        TopBar topBar = (TopBar) findViewById(R.id.testc_top_bar);
        topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestChrono.this.finish();
                TestChrono.this.overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });
        WebView mWebView = (WebView) findViewById(R.id.testc_web_view);
        WebSettings webSett = mWebView.getSettings();
        // Text zoom is read from an integer resource, as a percentage.
        webSett.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
        mWebView.loadUrl("file:///android_asset/test_chrono.html");

        row1 = (LinearLayout) findViewById(R.id.testc_row1);
        row2 = (LinearLayout) findViewById(R.id.testc_row2);

        row1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The other player is stopped only if it is still playing. A finished but
                // unreleased audio2 stays allocated until row2 is tapped again or onPause releases
                // it.
                if (audio2 != null && audio2.isPlaying()) {
                    audio2.stop();
                    audio2.release();
                    audio2 = null;
                }
                // The other row is always cleared, because only this row can now be active.
                row2.setSelected(false);

                // A null player, or one whose track has ended, means this row is idle, so a tap
                // creates and starts one. Otherwise the tap stops and releases it. A released
                // MediaPlayer cannot be restarted, so the next tap builds a new one.
                if (audio1 == null || !audio1.isPlaying()) {
                    if (audio1 != null) {
                        audio1.release();
                    }
                    // A fresh player is built for each start, because a stopped or released player
                    // is not reused.
                    audio1 = ResHelper.getMediaPlayer(mActivity, "volare.mp4");

                    audio1.start();
                    row1.setSelected(true);
                }
                else {
                    audio1.stop();
                    audio1.release();
                    audio1 = null;
                    row1.setSelected(false);
                }
            }
        });

        row2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same handling as row1, with the roles of the two players and rows swapped.
                if (audio1 != null && audio1.isPlaying()) {
                    audio1.stop();
                    audio1.release();
                    audio1 = null;
                }

                row1.setSelected(false);

                    // A null or finished audio2 means idle, so the tap starts a new one. Otherwise
                    // the tap stops it and releases it.
                    if (audio2 == null || !audio2.isPlaying()) {
                    if (audio2 != null) {
                        audio2.release();
                    }
                    audio2 = ResHelper.getMediaPlayer(mActivity, "acqua_azzurra.mp4");
                    audio2.start();
                    row2.setSelected(true);
                }
                else {
                    audio2.stop();
                    audio2.release();
                    audio2 = null;
                    row2.setSelected(false);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases both players and clears both rows. Nulling the players
        // makes the next tap start fresh.
        if (audio1 != null) {
            audio1.stop();
            audio1.release();
            audio1=null;
        }
        if (audio2 != null) {
            audio2.stop();
            audio2.release();
            audio2=null;
        }
        // Both rows are cleared so that their highlight matches the now-null players.
        row1.setSelected(false);
        row2.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        // Back uses the same exit animation as the top bar's close button.
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
    }
}
