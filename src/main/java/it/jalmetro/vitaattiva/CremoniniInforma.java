/*
 * Shows an HTML document from the app's assets in a WebView, with a video thumbnail that opens
 * VideoActivity and a more-info link that opens InfoActivity. Links tapped inside the page are not
 * loaded in the WebView; they are handed to an external ACTION_VIEW intent.
 */
package it.jalmetro.vitaattiva;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;

public class CremoniniInforma extends AAActivity {
	
	private TopBar topBar;
	private WebView webView;
	private TextView moreInfo;
	private View videoWrapper;
	private ImageView videoImage;
	
	/**
	 * Needed inside anonymous listeners, where this refers to the listener.
	 */
	private CremoniniInforma mActivity = this;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cremonini_informa);
		
		initViews();
	}
	
	private void initViews() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
			}
		});
		
		webView = (WebView) findViewById(R.id.info_data);
		videoImage = (ImageView) findViewById(R.id.video_image);
		videoWrapper = findViewById(R.id.video_wrapper);
		
		moreInfo = (TextView) findViewById(R.id.more_info);
		
		WebViewClient webViewClient = new  WebViewClient() {
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		       
		        url = url.replace("file:///android_asset/", "");
		        Intent browserIntent;
		        // mailto links go out unchanged so a mail app can take them.
		        if (url.contains("mailto:")) {
		                	browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		                }
		                else {
		                	if (!url.startsWith("http://") && !url.startsWith("https://")) {
		                	 url = "http://" + url;
		                	 }
		                	browserIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		                }
		        // startActivity throws ActivityNotFoundException if no installed app handles the
		        // URI.
		        startActivity(browserIntent);
		        // Returning true stops the WebView from loading the URL itself.
		        return true;
		    }
		};
		webView.setWebViewClient(webViewClient);
		
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
		
		String fullPath = "file:///android_asset/" + getString(R.string.document_name_i_informa);
		webView.loadUrl(fullPath);
		
		
		videoWrapper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, VideoActivity.class);
				// The path is /res/raw/ plus a video name from string resources, the same form
				// BlisterStrength passes to VideoActivity.
				intent.putExtra("videoPath", "/res/raw/" + getString(R.string.vitattiva_2));
				startActivity(intent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
		});
		
		moreInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, InfoActivity.class);
				intent.putExtra("filename", getString(R.string.document_name_i_home));
				startActivity(intent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
		});
	}

}
