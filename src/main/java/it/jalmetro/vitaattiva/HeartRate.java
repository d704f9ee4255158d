/*
 * A menu screen that shows a local HTML description of maximum heart rate. Two buttons open the
 * MostUsedFormula and GenderWeight calculators, each sliding in from the right. The top bar's left
 * image and the back key both close the screen, sliding it out to the right.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;

/**
 * Maximum heart rate. Menu screen leading to the two heart-rate formula screens.
 */
public class HeartRate extends AAActivity {

	/**
	 * Top bar.
	 */
	private TopBar topBar;

	/**
	 * The two formula options.
	 */
	private Button option1, option2;

	/**
	 * Description web view.
	 */
	private WebView descView;

	/**
	 * This.
	 */
	private Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_rate);

		initViews();
	}

	private void initViews() {
		// Top bar
		topBar = (TopBar) findViewById(R.id.heart_rate_topbar);
		topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_anim,
						R.anim.exit_from_right);
			}
		});

		// Set html text
		descView = (WebView) findViewById(R.id.heart_rate_desc_view);
		WebSettings webSett = descView.getSettings();
		// Text zoom comes from an integer resource, so the page matches GenderWeight's.
		webSett.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));

		descView.loadUrl("file:///android_asset/heart_rate.html");
		
		option1 = (Button) findViewById(R.id.heart_rate_option1);
		option2 = (Button) findViewById(R.id.heart_rate_option2);
		
		option1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Option 1 opens MostUsedFormula; this screen stays on the back stack.
				Intent mostUsed = new Intent(mActivity, MostUsedFormula.class);
				startActivity(mostUsed);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
		});
		
		option2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Option 2 opens the gender and weight calculator.
				Intent mostUsed = new Intent(mActivity, GenderWeight.class);
				startActivity(mostUsed);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
		});
	}
	
	/**
	 * Plays the same exit animation as the top bar's back image.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
	}

}
