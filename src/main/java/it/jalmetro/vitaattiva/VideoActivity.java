/*
 * Plays a video chosen through the launching intent: the "title" extra becomes the top bar title,
 * and the "videoPath" extra is appended to a content URI built from an authority string resource.
 * Tapping the title or the video area toggles the top bar. Closing through the top bar or Back
 * stops any playback and slides the screen out to the right.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;

public class VideoActivity extends AAActivity {

    private Activity mActivity = this;

    private TopBar topBar;
    private VideoView videoView;
    private RelativeLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        initViews();
    }

    private void initViews() {
        topBar = (TopBar) findViewById(R.id.video_top_bar);
        topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so playback can still be stopped on the
                // following lines.
                VideoActivity.this.finish();

                if (videoView != null && videoView.isPlaying())
                    videoView.stopPlayback();

                VideoActivity.this.overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });
        // Tapping the title hides the bar. After that, taps on the container bring it back.
        topBar.setOnClickListener(TopBar.Item.Title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                }
                else {
                    topBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Taps on the container, including those forwarded from the video view, toggle the top
        // bar.
        container = (RelativeLayout) findViewById(R.id.video_container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                }
                else {
                    topBar.setVisibility(View.VISIBLE);
                }
            }
        });

        videoView = (VideoView) findViewById(R.id.video_view);

        // Gives the video view the standard play, pause and seek controls.
        MediaController mc = new MediaController(mActivity);

        // The video view has its size only after the first layout pass, so the delegate is built then.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                // The rectangle is in the video view's own coordinates and covers its whole area.
                // Touches inside it are forwarded to the container, so a tap on the video toggles
                // the top bar.
                videoView.setTouchDelegate(new TouchDelegate(new Rect(0, 0, videoView.getWidth(), videoView.getHeight()), container));
            }
        });
        videoView.setMediaController(mc);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String videoPath = intent.getStringExtra("videoPath");


        topBar.setTitle(title);

        String defAuthority = getString(R.string.def_authority);
        final Uri CONTENT_URI = Uri.parse("content://" + defAuthority);
        videoView.setVideoURI(Uri.parse(CONTENT_URI + videoPath));
        // VideoView starts playback once the source is prepared, so calling start right after
        // setting the URI is enough.
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Playback is stopped after the back handling, so sound does not continue during the exit
        // animation.
        if (videoView != null && videoView.isPlaying())
            videoView.stopPlayback();

        overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
    }
}
