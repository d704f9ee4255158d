/*
 * Test screen that loads an HTML page from assets, with the file name taken from a string
 * resource, above three rows. The first row toggles a bundled audio track. The second row opens
 * SongLyrics, and the third opens AcousticPam, each sliding in from the right. onPause stops and
 * releases any player, so the track ends when another screen is opened on top.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.helpers.ResHelper;

public class TestPamAcoustic extends AAActivity {

    /**
     * Same object as this, used as the Context inside the listeners.
     */
    private Activity mActivity = this;
    private MediaPlayer audio1, audio2;
    private LinearLayout row1, row2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pam_acoustic);

        initViews();
    }

    private void initViews() {
        // Tapping the left image closes the screen with the slide-out animation that Back also
        // uses.
        TopBar topBar = (TopBar)findViewById(R.id.testp_top_bar);
        topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestPamAcoustic.this.finish();
                TestPamAcoustic.this.overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });

        WebView mWebView = (WebView) findViewById(R.id.testp_web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
        // The asset file name comes from a string resource rather than a literal, so it can differ
        // per resource configuration.
        mWebView.loadUrl("file:///android_asset/" + getString(R.string.document_name_i_test_pam));

        row1 = (LinearLayout) findViewById(R.id.testp_row1);
        row2 = (LinearLayout) findViewById(R.id.testp_row2);
        LinearLayout row3 = (LinearLayout) findViewById(R.id.testp_row3);

        row1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the other player only if it is playing, then clears row2's highlight.
                if (audio2 != null && audio2.isPlaying()) {
                    audio2.stop();
                    audio2.release();
                    audio2 = null;
                }
                row2.setSelected(false);

                // A null player, or one whose track has ended, means idle, so the tap starts it.
                // Otherwise the tap stops and releases it, and a new player is built on the next tap.
                if (audio1 == null || !audio1.isPlaying()) {
                    // A finished player is released before a new one replaces it.
                    if (audio1 != null) {
                        audio1.release();
                    }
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
            public void onClick(View v) {
                // Opening another screen pauses this one, and onPause stops the track.
                Intent intent = new Intent(mActivity, SongLyrics.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        row3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same launch pattern as the lyrics row, with the same slide-in animation.
                Intent intent = new Intent(mActivity, AcousticPam.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both players are released and nulled so nothing keeps playing once the screen is hidden,
        // and the row no longer shows a track playing.
        if (audio1 != null) {
            audio1.stop();
            audio1.release();
            audio1=null;
        }
        // row1 is cleared to match audio1 becoming null.
        row1.setSelected(false);
        if (audio2 != null) {
            audio2.stop();
            audio2.release();
            audio2=null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the same exit animation as the close button.
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
    }
}
