/*
 * Shows a 15-pill blister for the current week and lets the user mark pills as taken, storing each
 * mark as an EquilibriumPill record. onCreate works out the week's first and last day and writes
 * them as yyyy-MM-dd strings that bound every database query. It then waits for the grid image's
 * first layout before calling initViews. initViews scales pill sizes and gaps from the source
 * artwork to the measured grid width, places the pills in five rows of three and attaches click
 * handlers that add or remove records; updateGrid then paints each pill from the stored records.
 * The click-sound player exists only between onResume and onPause.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.data.EquilibriumPill;
import it.jalmetro.vitaattiva.helpers.Hell;
import it.jalmetro.vitaattiva.helpers.ResHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class BlisterEquilibrium extends AAActivity {
	
	/**
	 * Query strings use this yyyy-MM-dd form because it sorts as text in date order, so the
	 * datestr >= and <= comparisons pick the right days; localFormat is only for the labels shown
	 * to the user.
	 */
	private SimpleDateFormat generalFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat localFormat = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * All three calendars start from a Hell.getCalNoTime value; onCreate moves firstCal to the
	 * start of its week and lastCal six days past that.
	 */
	private Calendar mCal = Hell.getCalNoTime();
	private Calendar firstCal = Hell.getCalNoTime();
	private Calendar lastCal = Hell.getCalNoTime();
	
	private String	minDate,
					maxDate,
					currentDate;
	
	private TopBar topBar;
	private TextView fromDate,
					 toDate;
	
	private int pillIndex;
	private ImageView	bigGrid,
						previousPill,
						nextPill,
						tempPillImage;
	
	private AlertDialog mBravoDialog;
	
	private MediaPlayer pillAudio;
	
	/**
	 * Defaults in source-artwork pixels; onCreate overwrites each from integer resources, and
	 * because they are static the values are shared by every instance of this activity.
	 */
	private static int	WIDTH_BG_SRC = 513,
						HEIGHT_BG_SRC = 719,
						DIMEN_PILL_SRC = 69,
						
						SPACE_FROM_TOP_1_SRC = 33,
						SPACE_FROM_TOP_2_SRC = 37,
						SPACE_FROM_LEFT_1_SRC = 19,
						SPACE_FROM_LEFT_2_SRC = 33;
	
	/**
	 * Runtime counterparts in screen pixels, set by initViews from the grid's measured width; they
	 * stay zero until the grid's first layout.
	 */
	private int WIDTH_BG_RTM,
				DIMEN_PILL_RTM,
				
				SPACE_FROM_TOP_1_RTM,
				SPACE_FROM_TOP_2_RTM,
				SPACE_FROM_LEFT_1_RTM,
				SPACE_FROM_LEFT_2_RTM;
	
	/**
	 * Source pixels per on-screen pixel; a value below 1 means the artwork is drawn larger than
	 * its source.
	 */
	private float SCALE;
	
	/**
	 * Lets the anonymous listeners below use the activity as a Context.
	 */
	private Activity mActivity = this;
	private List<EquilibriumPill> mUsedEquilibriumPills;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blister_equilibrium);
        
		topBar = (TopBar) findViewById(R.id.blister_top_bar);
		// The left image closes the screen with the same exit animation as the back key.
		topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
			}
		});
		topBar.setOnClickListener(TopBar.Item.RightImage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right image opens InfoActivity with the name of this blister's document.
				Intent intent = new Intent(mActivity, InfoActivity.class);
				intent.putExtra("filename", getString(R.string.document_name_i_blister_equilibrio));
				startActivity(intent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setNeutralButton(getString(R.string.good_compliment),
								 new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		mBravoDialog = builder.create();
		
		// These are read before initViews can run, since that waits for layout, so the scaling
		// always uses the resource values rather than the field defaults.
		WIDTH_BG_SRC = getResources().getInteger(R.integer.blister_equilibrium_width_bg_src);
		HEIGHT_BG_SRC = getResources().getInteger(R.integer.blister_equilibrium_height_bg_src);
		DIMEN_PILL_SRC = getResources().getInteger(R.integer.blister_equilibrium_dimen_pill_src);
		SPACE_FROM_TOP_1_SRC = getResources().getInteger(R.integer.blister_equilibrium_space_top_1_src);
		SPACE_FROM_TOP_2_SRC = getResources().getInteger(R.integer.blister_equilibrium_space_top_2_src);
		SPACE_FROM_LEFT_1_SRC = getResources().getInteger(R.integer.blister_equilibrium_space_left_1_src);
		SPACE_FROM_LEFT_2_SRC = getResources().getInteger(R.integer.blister_equilibrium_space_left_2_src);

		fromDate = (TextView) findViewById(R.id.blister_from_date);
		toDate = (TextView) findViewById(R.id.blister_to_date);
		
		int firstDayOfWeek = mCal.getFirstDayOfWeek();
		
		// Setting DAY_OF_WEEK to the locale's first day moves the date within the same week; e.g.
		// with Monday first, a Thursday becomes that week's Monday and lastCal becomes the
		// following Sunday.
		firstCal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
		lastCal.setTime(firstCal.getTime());
		lastCal.add(Calendar.DAY_OF_MONTH, 6);
		
		Hell.d("first = " + firstCal.getTime());
		Hell.d("current = " + mCal.getTime());
		Hell.d("last = " + lastCal.getTime());
		Hell.d("firstDayOfWeek = " + firstDayOfWeek);
		
		// minDate and maxDate bound the later queries, so marks saved in earlier weeks stop
		// showing once the week changes.
		minDate = generalFormat.format(firstCal.getTime());
		maxDate = generalFormat.format(lastCal.getTime());
		currentDate = generalFormat.format(mCal.getTime());
		
		fromDate.setText(localFormat.format(firstCal.getTime()));
		toDate.setText(localFormat.format(lastCal.getTime()));
		
		bigGrid = (ImageView) findViewById(R.id.blister_equilibrium_grid);
		// The grid's width is zero until it has been laid out, so sizing waits for the first
		// global layout; the listener removes itself so later layouts neither reposition the pills
		// nor attach click listeners again.
		ViewTreeObserver vto = bigGrid.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override
			public void onGlobalLayout() { 
		        bigGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        initViews();
		    } 
		});

		mUsedEquilibriumPills = EquilibriumPill.find(EquilibriumPill.class, "datestr >= '" + minDate + "'", null);
    }
    
    private void initViews() {
    	/*
    	 * _IDENTIFICARE (in real time) IL RATIO DI RIDIMENSIONAMENTO
    	 * _IDENTIFICARE (in real time) LE MISURE
	     * _IDENTIFICARE (in real time) I MARGINS
    	 * */
    	
    	/*
    	 * SCALE = WIDTH_BG_SRC / WIDTH_BG_RTM
    	 * DIMEN_PILL_RTM = DIMEN_PILL_SRC / SCALE
    	 * SPACE_FROM_TOP_1_RTM = SPACE_FROM_TOP_1_SRC / SCALE
    	 * SPACE_FROM_TOP_2_RTM = SPACE_FROM_TOP_2_SRC / SCALE
    	 * SPACE_FROM_LEFT_1_RTM = SPACE_FROM_LEFT_1_SRC / SCALE
    	 * SPACE_FROM_LEFT_2_RTM = SPACE_FROM_LEFT_2_SRC / SCALE
    	 * */
    	
    	WIDTH_BG_RTM = bigGrid.getWidth();
    	Hell.d("WIDTH_BG_RTM = " + WIDTH_BG_RTM);
    	
    	// Example: a source width of 513 drawn 1026 pixels wide gives SCALE 0.5, so a 69-pixel
    	// pill becomes 138 and a 33-pixel gap becomes 66; Math.floor drops any fraction.
    	SCALE = (float) WIDTH_BG_SRC / WIDTH_BG_RTM;
    	Hell.d("SCALE = " + SCALE);
    	
    	DIMEN_PILL_RTM = (int) Math.floor(DIMEN_PILL_SRC / SCALE);
    	Hell.d("DIMEN_PILL_RTM = " + DIMEN_PILL_RTM);
    	
    	SPACE_FROM_TOP_1_RTM = (int) Math.floor(SPACE_FROM_TOP_1_SRC / SCALE);
    	SPACE_FROM_TOP_2_RTM = (int) Math.floor(SPACE_FROM_TOP_2_SRC / SCALE);
    	SPACE_FROM_LEFT_1_RTM = (int) Math.floor(SPACE_FROM_LEFT_1_SRC / SCALE);
    	SPACE_FROM_LEFT_2_RTM = (int) Math.floor(SPACE_FROM_LEFT_2_SRC / SCALE);
    	
    	Hell.d("SPACE_FROM_TOP_1_RTM = " + SPACE_FROM_TOP_1_RTM);
    	Hell.d("SPACE_FROM_TOP_2_RTM = " + SPACE_FROM_TOP_2_RTM);
    	Hell.d("SPACE_FROM_LEFT_1_RTM = " + SPACE_FROM_LEFT_1_RTM);
    	Hell.d("SPACE_FROM_LEFT_2_RTM = " + SPACE_FROM_LEFT_2_RTM);
    	
		// Pill views are looked up by the names blister_pill_1 to blister_pill_15; pillIndex is a
		// field, so the click listeners do not rely on it and read the pill number from the view's
		// tag instead.
		for (pillIndex = 1; pillIndex <= 15; pillIndex++) {
			
			tempPillImage = (ImageView) findViewById(getResources().getIdentifier("blister_pill_" + pillIndex, "id", getPackageName()));
			
			if (pillIndex > 1) {
				previousPill = (ImageView) findViewById(getResources().getIdentifier("blister_pill_" + (pillIndex-1), "id", getPackageName()));
			} else {
				previousPill = null;
			}
			if (pillIndex < 30) {
				nextPill = (ImageView) findViewById(getResources().getIdentifier("blister_pill_" + (pillIndex+1), "id", getPackageName()));
			} else {
				nextPill = null;
			}
			
			// The cast requires each pill to be a child of a RelativeLayout.
			RelativeLayout.LayoutParams pillParams = ((RelativeLayout.LayoutParams) tempPillImage.getLayoutParams());
			
            pillParams.width = DIMEN_PILL_RTM;
            pillParams.height = DIMEN_PILL_RTM;

			// 5 rows of 3 pills each
			switch (pillIndex) {

			// Column c gets left margin L1 + c*(L2 + pill) and row r gets top margin T1 + r*(T2 +
			// pill); with SCALE 0.5 and the default source values, pill 8 (row 2, column 1) gets
			// left 38 + 66 + 138 = 242 and top 66 + 2*74 + 2*138 = 490.
			case 1:
			case 2:
			case 3:

				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM + ((pillIndex - 1) * SPACE_FROM_LEFT_2_RTM) + ((pillIndex - 1) * DIMEN_PILL_RTM),
									  SPACE_FROM_TOP_1_RTM,
									  0,
									  0);

				break;

			case 4:
			case 5:
			case 6:

				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM + ((pillIndex - 4) * SPACE_FROM_LEFT_2_RTM) + ((pillIndex - 4) * DIMEN_PILL_RTM),
									  SPACE_FROM_TOP_1_RTM + SPACE_FROM_TOP_2_RTM + DIMEN_PILL_RTM,
									  0,
									  0);

				break;

			case 7:
			case 8:
			case 9:

				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM + ((pillIndex - 7) * SPACE_FROM_LEFT_2_RTM) + ((pillIndex - 7) * DIMEN_PILL_RTM),
									  SPACE_FROM_TOP_1_RTM + (SPACE_FROM_TOP_2_RTM * 2) + (DIMEN_PILL_RTM * 2),
									  0,
									  0);

				break;

			case 10:
			case 11:
			case 12:

				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM + ((pillIndex - 10) * SPACE_FROM_LEFT_2_RTM) + ((pillIndex - 10) * DIMEN_PILL_RTM),
									  SPACE_FROM_TOP_1_RTM + (SPACE_FROM_TOP_2_RTM * 3) + (DIMEN_PILL_RTM * 3),
									  0,
									  0);

				break;

			case 13:
			case 14:
			case 15:

				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM + ((pillIndex - 13) * SPACE_FROM_LEFT_2_RTM) + ((pillIndex - 13) * DIMEN_PILL_RTM),
									  SPACE_FROM_TOP_1_RTM + (SPACE_FROM_TOP_2_RTM * 4) + (DIMEN_PILL_RTM * 4),
									  0,
									  0);

				break;

			default:
				break;
			}

			Hell.d("|-----------------------------------------------|");
			Hell.d("margin left = " + pillParams.leftMargin);
			Hell.d("margin top = " + pillParams.topMargin);
			Hell.d("height = " + pillParams.height);
			Hell.d("width = " + pillParams.width);
			Hell.d("|-----------------------------------------------|");

			// Setting the params again makes the view lay itself out with the new size and
			// margins.
			tempPillImage.setLayoutParams(pillParams);

			tempPillImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (pillAudio != null) pillAudio.start();

					EquilibriumPill mEquilibriumPill;

					// Each pill view must carry its number as a string tag; parseInt throws on any
					// other tag.
					final int tag = Integer.parseInt((String) v.getTag());

					// A pill counts as taken if any record with its number lies in this week's
					// date range, whichever day it was saved.
					boolean isPresent = checkIfPresent(tag).size() > 0;

					if (isPresent) {

						((ImageView) v).setImageResource(R.drawable.btn_blister_std);

						// Tapping a taken pill clears it by deleting every record for that number
						// within the week, not just one.
						EquilibriumPill.deleteAll(EquilibriumPill.class,
								"datestr >= '" + minDate + "' AND datestr <= '" + maxDate + "' AND number = " + tag);

					} else {

						// Tapping a free pill records it under today's date.
						mEquilibriumPill = new EquilibriumPill();

						mEquilibriumPill.setDate(Hell.getCalNoTime().getTime());
						mEquilibriumPill.setNumber(tag);
						mEquilibriumPill.setUsed(true);

						// Deleting first keeps at most one record per number in the week once the
						// new one is saved.
						EquilibriumPill.deleteAll(EquilibriumPill.class,
								"datestr >= '" + minDate + "' AND datestr <= '" + maxDate + "' AND number = " + mEquilibriumPill.getNumber());

						mEquilibriumPill.save();
						
						((ImageView) v).setImageResource(R.drawable.btn_blister_used);
						
						// The format argument is tag - 1, so pill 1 selects video 0 and pill 15
						// selects video 14.
						String videoPath = "/res/raw/" + String.format(getString(R.string.blister_video_wrapper_equilibrium), tag-1);
						Intent intent = new Intent(mActivity, VideoActivity.class);
						intent.putExtra("videoPath", videoPath);
						startActivity(intent);
						overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
					}
				}
			});
		}
		// Painting runs once every pill is sized and has a listener, using the records already in
		// the database.
		updateGrid();
    }

    private void updateGrid() {
		// GROUP BY number yields one row per pill number, so duplicate records in the week mark a
		// pill only once.
		List<EquilibriumPill> equilibriumPills = EquilibriumPill.find(EquilibriumPill.class, "datestr >= '" + minDate + "' AND datestr <= '" + maxDate + "' GROUP BY number");
		// All fifteen are reset first so any pill without a record shows the unused image.
		for (int bi = 1; bi <= 15; bi++) {
			((ImageView) findViewById(getResources().getIdentifier("blister_pill_" + bi, "id", getPackageName()))).setImageResource(R.drawable.btn_blister_std);
        }
		for (EquilibriumPill mEquilibriumPill : equilibriumPills) {
			((ImageView) findViewById(getResources().getIdentifier("blister_pill_" + mEquilibriumPill.getNumber(), "id", getPackageName()))).setImageResource(R.drawable.btn_blister_used);
        }
	}
	
	/**
	 * Returns this week's records for one pill number, at most one row after grouping; the caller
	 * only tests whether the list is empty.
	 */
	private List<EquilibriumPill> checkIfPresent(int num) {
		return EquilibriumPill.find(EquilibriumPill.class,
				"datestr >= '" + minDate + "' AND datestr <= '" + maxDate + "' AND number = " + num + " GROUP BY number",
				null);
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	// A new player is created on each resume because onPause releases the previous one.
    	pillAudio = ResHelper.getMediaPlayer(mActivity, "pill.mp3");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Stopping and releasing frees the player while the activity is paused; the field is
    	// reassigned on the next onResume.
    	if (pillAudio != null) {
        	pillAudio.stop();
        	pillAudio.release();
    	}
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Matches the exit animation of the top bar's left image.
		overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
	}
    
}
