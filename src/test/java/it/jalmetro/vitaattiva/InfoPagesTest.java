/*
 * Robolectric tests for the screens that show bundled HTML pages and the app's video. Each test
 * builds an activity with the extras it reads. It then checks the shadow WebView's last loaded
 * URL, the top bar views, and the intents recorded as started by clicks or by the page's
 * WebViewClient. The link tests pass hrefs straight to that client as relative asset links, with
 * no real page navigation. The last test writes a zip where Device.placeExpansionFile points and
 * reads one entry back through the content resolver.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * setup() runs create, start and resume, so layouts and click listeners exist before a test
     * touches any view.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras).setup().get();
    }

    /**
     * Reads the URL the shadow recorded for the WebView with the given id, so a test can check
     * which page a screen loaded.
     */
    private static String loaded(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    /**
     * The href arrives prefixed with the asset base, as a relative link in a bundled page would.
     * The client must report the URL as handled. The returned intent is the one it started, or
     * null when nothing was started. getNextStartedActivity removes that intent, so successive
     * taps each read their own.
     */
    private static Intent tapLink(Activity info, String href) {
        WebView page = info.findViewById(R.id.info_data);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/" + href));
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void infoActivityShowsThePageTitleAndMoreInfo() {
        // moreInfo names the page that the right top-bar image opens in a second InfoActivity.
        Intent extras = new Intent().putExtra("filename", "home.html").putExtra("title", "Titolo").putExtra("moreInfo", "decalogue.html");
        InfoActivity info = open(InfoActivity.class, extras);

        assertEquals("file:///android_asset/home.html", loaded(info, R.id.info_data));
        assertEquals("Titolo", ((TextView) info.findViewById(R.id.cc_topbar_centerText)).getText().toString());
        View more = info.findViewById(R.id.cc_topbar_rightImg);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("decalogue.html", next.getStringExtra("filename"));
    }

    @Test
    public void withoutMoreInfoTheRightImageStaysHidden() {
        // An empty title falls back to the screen's default title string. Without moreInfo the
        // image is INVISIBLE rather than GONE, so it still takes its space in the bar.
        InfoActivity info = open(InfoActivity.class, new Intent().putExtra("filename", "home.html").putExtra("title", ""));
        assertEquals(View.INVISIBLE, info.findViewById(R.id.cc_topbar_rightImg).getVisibility());
        assertEquals(info.getString(R.string.title_activity_info), ((TextView) info.findViewById(R.id.cc_topbar_centerText)).getText().toString());
    }

    @Test
    public void tappedLinksGoToMailDialerMapOrBrowser() {
        InfoActivity info = open(InfoActivity.class, new Intent().putExtra("filename", "home.html"));

        // Mail links leave as VIEW intents and phone links as DIAL intents, each carrying the
        // tapped URI as its data.
        Intent mail = tapLink(info, "mailto:info@example.org");
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:info@example.org", mail.getDataString());
        Intent dial = tapLink(info, "tel:+390000000000");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+390000000000", dial.getDataString());
        Intent map = tapLink(info, "geo:43.0,10.5");
        assertEquals("geo:43.0,10.5", map.getDataString());
        // A bare host name has no scheme, so it reaches the client relative to the asset base and
        // comes back with http added. An https link keeps its own scheme.
        assertEquals("http://www.example.org", tapLink(info, "www.example.org").getDataString());
        assertEquals("https://example.org/a", tapLink(info, "https://example.org/a").getDataString());
        // While every target resolves, no error dialog may appear.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void withNoDialerTheErrorDialogShows() {
        InfoActivity info = open(InfoActivity.class, new Intent().putExtra("filename", "home.html"));
        // With activity checking on, Robolectric refuses to start an intent that no registered
        // activity handles, which stands for a device with no dialer.
        shadowOf(info.getApplication()).checkActivities(true);

        // The start fails, so no intent is recorded and the screen shows its not-a-phone message
        // in an alert instead.
        assertNull(tapLink(info, "tel:+390000000000"));
        assertEquals(info.getString(R.string.not_a_phone_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cremoniniInformaShowsItsPageVideoAndMoreInfo() {
        // This screen needs no extras; its page, video and more-info target are fixed.
        CremoniniInforma informa = open(CremoniniInforma.class, new Intent());
        assertEquals("file:///android_asset/informa.html", loaded(informa, R.id.info_data));
        assertEquals("mailto:info@example.org", tapLink(informa, "mailto:info@example.org").getDataString());

        informa.findViewById(R.id.video_wrapper).performClick();
        Intent video = shadowOf(informa).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The video is named by a resource-style path, which VideoActivity turns into a content
        // URI, as the next test shows.
        assertEquals("/res/raw/vitattiva_2.mp4", video.getStringExtra("videoPath"));

        // more_info opens the home page in InfoActivity.
        informa.findViewById(R.id.more_info).performClick();
        assertEquals("home.html", shadowOf(informa).getNextStartedActivity().getStringExtra("filename"));
    }

    @Test
    public void heartRateMonitorShowsItsPageAndVideo() {
        PTHeartRateMonitor monitor = open(PTHeartRateMonitor.class, new Intent());
        assertEquals("file:///android_asset/test_cardio.html", loaded(monitor, R.id.pthrm_web_view));

        monitor.findViewById(R.id.pthrm_video_wrapper).performClick();
        assertEquals("/res/raw/test_di_passo.mp4", shadowOf(monitor).getNextStartedActivity().getStringExtra("videoPath"));
    }

    @Test
    public void videoPlaysThroughTheProviderAndTapsToggleTheBar() {
        VideoActivity video = open(VideoActivity.class, new Intent().putExtra("title", "Video").putExtra("videoPath", "/res/raw/vitattiva_2.mp4"));
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        // The path is appended to the provider's content URI, and playback has already started
        // once setup finishes.
        assertEquals("content://it.jalmetro.vitaattiva.sanvincenzo.helpers.VideoProvider/res/raw/vitattiva_2.mp4", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        View bar = video.findViewById(R.id.video_top_bar);
        // Tapping the title hides the whole bar, and tapping the video area brings it back.
        video.findViewById(R.id.cc_topbar_centerText).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        video.findViewById(R.id.video_container).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void providerServesTheEntryOfTheMainExpansionZip() throws Exception {
        File obb = Device.placeExpansionFile(0);
        // The zip has to be closed before it is read, because ZipOutputStream writes its entry
        // directory only when it finishes.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("res/raw/vitattiva_2.mp4"));
            zip.write("video".getBytes(StandardCharsets.UTF_8));
        }
        String authority = RuntimeEnvironment.getApplication().getString(R.string.def_authority);

        // The URI path keeps its leading slash, while the zip entry name has none, and the
        // provider still finds the entry.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(Uri.parse("content://" + authority + "/res/raw/vitattiva_2.mp4"))) {
            assertEquals("video", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try {
            // A path with no matching entry must throw FileNotFoundException. Any other outcome,
            // including a returned stream, fails the test.
            RuntimeEnvironment.getApplication().getContentResolver()
                    .openInputStream(Uri.parse("content://" + authority + "/res/raw/missing.mp4"));
            fail("a missing entry opens nothing");
        } catch (FileNotFoundException expected) {
        }
    }
}
