/*
 * Shows an HTML document from the app's assets in a WebView; the filename extra chooses the
 * document. It takes an optional title and an optional right-hand button that opens another
 * document in a new instance of this activity. Links tapped in the page are never loaded in the
 * WebView: the client hands each one to another app as a mail, dial, map or web intent. Closing
 * through the top bar or back plays the exit_from_right animation.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;

public class InfoActivity extends AAActivity {

    private final static String TAG = "InfoActivity";

    private Activity mActivity = this;
    private TopBar topBar = null;
    private WebView infoView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        initViews();
    }

    private void initViews() {

        topBar = (TopBar) findViewById(R.id.info_topbar);
        // The left image acts as back, closing with the same exit animation as onBackPressed.
        topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });

        infoView = (WebView) findViewById(R.id.info_data);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String s = url.replace("file:///android_asset/", "");
                Intent browserIntent = null;
                if (s.contains("mailto:")) {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                } else if (s.contains("tel:")) {
                    // ACTION_DIAL only opens the dialer with the number filled in. If starting it
                    // throws, an error dialog is shown instead; either way the URL counts as
                    // handled.
                    try {
                        browserIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(s));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage(getString(R.string.not_a_phone_error));
                        builder.setNeutralButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                    return true;
                } else if (s.contains("geo:")) {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                } else {
                    if (!s.startsWith("http://") && !s.startsWith("https://")) {
                        s = "http://" + s;
                    }
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                }
                startActivity(browserIntent);
                // Returning true tells the WebView the app handled the URL, so the asset page
                // itself stays on screen.
                return true;
            }
        };
        infoView.setWebViewClient(webViewClient);
        WebSettings webSettings = infoView.getSettings();
        webSettings.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));

        Intent intent = getIntent();
        String fileName = intent.getStringExtra("filename");
        final String title = intent.getStringExtra("title");
        final String moreInfo = intent.getStringExtra("moreInfo");
        // An empty or absent title leaves the layout's title in place.
        if (title != null && !title.equals("")) {
            topBar.setTitle(title);
        }
        // The more-info button is only made visible when a moreInfo file name is passed. It then
        // opens that asset in a further InfoActivity stacked on this one.
        if (moreInfo != null && !moreInfo.equals("")) {
            topBar.setRightVisibility(View.VISIBLE);
            topBar.setOnClickListener(TopBar.Item.RightImage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, InfoActivity.class);
                    intent.putExtra("filename", moreInfo);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
                }
            });
        }
        infoView.loadUrl("file:///android_asset/"+fileName);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
    }
}
