/*
 * Reads age and weight, plus a male or female toggle, and on the evaluate press computes the FCRS
 * heart rate and its 60% and 80% bounds. An empty age or empty weight field makes the press do
 * nothing. An age outside 15 to 80, or a weight that is zero, negative or too long to parse, opens
 * an error dialog. Male is preselected, and toggleGender keeps exactly one toggle selected; the
 * calculation reads that selection. A local HTML asset gives the explanatory text.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;

import java.util.Locale;

/**
 * Gender & Weight Formula. Computes a heart rate (FCRS) from age, weight and gender, plus an
 * interval at 60% and 80% of the same base.
 */
public class GenderWeight extends AAActivity
{
    /**
     * Debug tag.
     */
    private static final String TAG = "Gender & Weight formula";

    /**
     * Top bar.
     */
    private TopBar          topBar;

    /**
     * Evaluate button.
     */
    private Button          evaluate;

    /**
     * Read as raw text and parsed to int on each press; no value is kept between presses.
     */
    private EditText        ageView,weightView;
    
    /**
     * The gender TextViews act as toggles through their selected state; intervalMin and
     * intervalMax show the 60% and 80% figures.
     */
    private TextView        toggleMale, toggleFemale,intervalMin,intervalMax;
    
    private TextView descView,heartView,intervalView;

    private WebView         htmlView;
    
    /**
     * Captures this when the activity is constructed, for use as dialog context inside anonymous
     * listeners.
     */
    private Activity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender_weight);

        initViews();
    }

    private void initViews()
    {
        // Top bar
        this.topBar = (TopBar) findViewById(R.id.gender_weight_formula_topbar);
        this.topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });

        // Set description text
        descView = (TextView) findViewById(R.id.gender_weight_formula_desc_view);
        
        // Set html text
        htmlView = (WebView) findViewById(R.id.gender_weight_formula_html);

        // Edit fields
        ageView = (EditText) findViewById(R.id.gender_weight_formula_age);
        weightView = (EditText) findViewById(R.id.gender_weight_formula_weight);
        // Toggle buttons
        toggleMale = (TextView) findViewById(R.id.gender_weight_formula_male);
        toggleFemale = (TextView) findViewById(R.id.gender_weight_formula_female);
        // Evaluate button
        evaluate = (Button) findViewById(R.id.gender_weight_formula_calculate);
        // Results text
        heartView = (TextView) findViewById(R.id.gender_weight_heart_rate);
        intervalView = (TextView) findViewById(R.id.gender_weight_interval);
        
        intervalMin = (TextView) findViewById(R.id.gender_weight_formula_min);
        intervalMax = (TextView) findViewById(R.id.gender_weight_formula_max);
        // Load html document
        
        WebSettings webSett = htmlView.getSettings();
        // Text zoom comes from an integer resource, matching HeartRate's page.
        webSett.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
        
        // Loads a local asset whose file name comes from a string resource; the male toggle is
        // then preselected.
        htmlView.loadUrl("file:///android_asset/" + getString(R.string.document_name_i_gender_weight));
        // Toggle default value
        toggleGender(toggleMale);

        // Set click listeners
        toggleMale.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both toggles share toggleGender, so a tap selects the tapped one and clears the
                // other.
                toggleGender(v);
            }
        });
        toggleFemale.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleGender(v);
            }
        });

        // Set button clicklistener
        evaluate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //check valid age
            	String ageStr = ageView.getText().toString();
                // An empty age returns without any message.
                if (ageStr.length() > 0)
                {
                	int ageInt;
                	try {
                		// parseInt accepts a leading minus, so "-5" gives -5, which fails the
                		// range check and shows the age error.
                		ageInt = Integer.parseInt(ageStr);
                	} catch (NumberFormatException e) {
                		// A number with too many digits for an int is an out-of-range age
                		ageInt = -1;
                	}
                	//if valid age
                	if(ageInt >= 15 && ageInt <= 80){
                		//check valid weight
                		String weightStr = weightView.getText().toString();
                        // An empty weight does nothing, while zero or a negative value shows the
                        // weight error.
                        if (weightStr.length() > 0)
                        {
                        	int weightInt;
                        	try {
                        		weightInt = Integer.parseInt(weightStr);
                        	} catch (NumberFormatException e) {
                        		// A number with too many digits for an int shows the weight error
                        		weightInt = -1;
                        	}
                        	// Zero, negative values and the -1 from a failed parse all land in the
                        	// weight error dialog.
                        	if(weightInt > 0){
                        		//weight is greater than zero
                        		
                        		int fcrs;
                                // All three values use the same base and differ only by the
                                // factors 0.7, 0.6 and 0.8, each rounded down.
                                int fcrsMin;
                                int fcrsMax;
                                
                                //if male
                                if (toggleMale.isSelected())
                                {
                                    /* Man: FCRS = 70% * (210 - (age divided by 2) - (0.11 * weight) + 4) */

                                    fcrs = (int) Math.floor(0.7 * (210 - (ageInt / 2.0) - (0.11 * weightInt) + 4));
                                    // Male base adds 4. Age 40 and weight 70 give 210 - 20 - 7.7 +
                                    // 4 = 186.3, so FCRS 130, min 111, max 149.
                                    fcrsMin = (int) Math.floor(0.6 * (210 - (ageInt / 2.0) - (0.11 * weightInt) + 4));
                                    fcrsMax = (int) Math.floor(0.8 * (210 - (ageInt / 2.0) - (0.11 * weightInt) + 4));
                                }
                                else
                                {
                                	/* Women: FCRS = 70% * (210 - (age divided by 2) - (0.11 * weight)) */
                                	
                                    fcrs = (int) Math.floor(0.7 * (210 - (ageInt / 2.0) - (0.11 * weightInt)));
                                    // Female base has no +4. The same inputs give 182.3, so 127,
                                    // 109 and 145. Dividing by 2.0 keeps the half for odd ages.
                                    fcrsMin = (int) Math.floor(0.6 * (210 - (ageInt / 2.0) - (0.11 * weightInt)));
                                    fcrsMax = (int) Math.floor(0.8 * (210 - (ageInt / 2.0) - (0.11 * weightInt)));
                                }
                            	// Update heart
                                heartView.setText(String.format(getString(R.string.heart_rate_unit), Integer.toString(fcrs)));
                                // Min and max show bare numbers, while the heart rate above is put
                                // into the unit template from resources.
                                intervalMin.setText(String.format(Locale.getDefault(), "%s", Integer.toString(fcrsMin)));
                                intervalMax.setText(String.format(Locale.getDefault(), "%s", Integer.toString(fcrsMax)));
                                
                                //hide keyboard
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								// The keyboard is hidden only after a successful calculation.
								imm.hideSoftInputFromWindow(evaluate.getWindowToken(), 0, null);
                            }
                        	else{
                        		//Show error message
                        		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			                	// This dialog stays open until OK is tapped.
			                	builder.setMessage(getString(R.string.weight_error_message));
			                    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			   					     public void onClick(DialogInterface dialog, int id) {
			   					    	 	dialog.dismiss();
			   					    	 	 
			   					     }
			   					});
			                    AlertDialog dialogAlert=builder.create();
			                    dialogAlert.show();
                        	}//end invalid weight
                        }//end empty weight
                	}//end valid age
                	else{
                		//Show error message
                		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	                	// Reached for any age outside 15 to 80 inclusive, including unparseable
	                	// input.
	                	builder.setMessage(getString(R.string.age_error_message));
	                    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
	   					     public void onClick(DialogInterface dialog, int id) {
	   					    	 	dialog.dismiss();
	   					    	 	 
	   					     }
	   					});
	                    AlertDialog dialogAlert=builder.create();
	                    dialogAlert.show();
                	}//end invalid age
                }//end empty age
            }
        });
    }

    /**
     * Clears both toggles and then selects v. The calculation checks only toggleMale, so anything
     * not selected as male uses the female formula.
     */
    private void toggleGender(View v)
    {
        toggleMale.setSelected(false);
        toggleFemale.setSelected(false);
        v.setSelected(true);
    }
    
    /**
     * Plays the same exit animation as the top bar's back button.
     */
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
	}
}
