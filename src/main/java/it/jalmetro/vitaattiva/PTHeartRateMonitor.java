/*
 * Displays an HTML asset in a WebView at the shared text zoom, and a tappable video area that
 * opens VideoActivity with a video path extra. initViews runs after setContentView because it
 * looks up the top bar, the WebView and the video wrapper by id. Closing the screen by the top bar
 * or by the back button plays the exit_from_right animation.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;

public class PTHeartRateMonitor extends AAActivity {

    private TopBar topBar;
    private WebView mWebView;
    private View videoLink;
    private ImageView imageView;
    private Activity mActivity = PTHeartRateMonitor.this;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptheart_rate_monitor);
        initViews();
    }

    private void initViews() {
        topBar = findViewById(R.id.pthrm_top_bar);
        topBar.setOnClickListener( TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                PTHeartRateMonitor.this.finish();
                PTHeartRateMonitor.this.overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right );
            }
        });

        mWebView = findViewById( R.id.pthrm_web_view );
        WebSettings settings = mWebView.getSettings();
        settings.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
        String filename = PTHeartRateMonitor.this.getString(R.string.document_name_i_test_cardio);
        mWebView.loadUrl("file:///android_asset/"+filename);

        videoLink = findViewById( R.id.pthrm_video_wrapper );
        videoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent vidIntent = new Intent(mActivity, VideoActivity.class);
                // The path is passed as a literal string rather than a resource. No
                // overridePendingTransition follows startActivity here, so the system's default
                // transition is used.
                vidIntent.putExtra("videoPath","/res/raw/test_di_passo.mp4");
                startActivity(vidIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right );
    }
}
