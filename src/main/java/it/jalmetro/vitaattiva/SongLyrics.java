/*
 * Shows a lyrics page from the app's assets in a WebView while a bundled song loops. The song
 * starts in onCreate and is stopped and released in onDestroy, so it plays for as long as the
 * screen exists, including while it is in the background.
 */
package it.jalmetro.vitaattiva;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.helpers.ResHelper;

public class SongLyrics extends AAActivity {

    private SongLyrics mActivity;
    private MediaPlayer song;

    public SongLyrics() {
        this.mActivity = this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_lyrics);
        initViews();
        // The song starts only when no player exists yet for this instance.
        if(song == null) {
            song = ResHelper.getMediaPlayer(mActivity, "vitattiva.mp3");
            song.setLooping(true);
            song.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(song != null) {
            song.stop();
            song.release();
            song = null;
        }
    }

    private void initViews() {
        TopBar mTopBar = findViewById(R.id.topbar);
        mTopBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the top bar leads to onDestroy, which frees the song.
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });
        WebView songView = findViewById(R.id.song_lyrics_view);
        WebSettings webSettings = songView.getSettings();
        // Text size comes from a shared integer resource so asset pages render at one common zoom.
        webSettings.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
        songView.loadUrl("file:///android_asset/"+getString(R.string.document_name_song_lyrics));

    }
}
