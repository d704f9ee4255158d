/*
 * Shows a 15-pill weekly grid drawn over a background image. Tapping a pill marks it or unmarks it
 * for the week, and a newly marked pill starts a video. onCreate works out the week's bounds as
 * yyyy-MM-dd strings, which every database query uses. It waits until the grid image has a
 * measured width before calling initViews. initViews scales source-pixel sizes from integer
 * resources to that width, places each pill in a three-column, five-row layout, attaches tap
 * handlers and then calls updateGrid to paint the pills already stored. The tap sound player is
 * created in onResume and released in onPause.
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
import it.jalmetro.vitaattiva.data.StrengthPill;
import it.jalmetro.vitaattiva.helpers.Hell;
import it.jalmetro.vitaattiva.helpers.ResHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class BlisterStrength extends AAActivity {

	/**
	 * Set accordingly to the bg grid image
	 * 
	 */

	// Width of the background image
	private static int WIDTH_BG_SRC = 513;
	// Height of the background image
	private static int HEIGHT_BG_SRC = 719;
	// Width and height of a pill image
	private static int DIMEN_PILL_SRC = 69;
	// space between top of the bg image and the top of the first row of pills
	private static int SPACE_FROM_TOP_1_SRC = 33;
	// space between one row and the a contiguos one
	private static int SPACE_FROM_TOP_2_SRC = 37;
	// space between the left of the bg image and the first element (on the left)
	// of
	// the first row
	private static int SPACE_FROM_LEFT_1_SRC = 19;
	// space between one pill and a contiguos one
	private static int SPACE_FROM_LEFT_2_SRC = 33;

	/**
	 * DYNAMIC PARAMETERS SECTION
	 * 
	 */

	private ImageView tempPillImage, previousPill, nextPill;

	// dimension (both for height and width) of the pills pictures real time
	// mesured
	private int DIMEN_PILL_RTM;

	// width of the bg image real time mesured
	private int WIDTH_BG_RTM;

	// ratio between source images and respective real time
	private float SCALE;

	// space between top of the bg image and the top of the first row of pills
	// real time measured
	private int SPACE_FROM_TOP_1_RTM;

	// space between one row and the a contiguos one
	// real time measured
	private int SPACE_FROM_TOP_2_RTM;

	// space between the left of the bg image and the first element (on the
	// left) of
	// the first row
	// real time measured
	private int SPACE_FROM_LEFT_1_RTM;

	// space between one pill and a contiguos one
	// real time measured
	private int SPACE_FROM_LEFT_2_RTM;

	/**
	 * Background grid image; its measured width sets SCALE, and its first global layout calls
	 * initViews.
	 */
	private ImageView bigGrid;

	/**
	 * Loop counter kept as a field; the tap handlers read the view's tag instead, since by the
	 * time a tap happens the loop has ended and this holds 16.
	 */
	private int pillIndex;

	/**
	 * minDate and maxDate are compared as text in SQL, which gives date order only because the
	 * format is zero-padded and year-first.
	 */
	private String minDate, maxDate, currentDate;

	// dates loaded for this week
	private TextView fromDate, toDate;

	// current date
	private Calendar mCal = Hell.getCalNoTime(), firstCal = Hell.getCalNoTime(), lastCal = Hell.getCalNoTime();

	/**
	 * Needed inside anonymous listeners, where this refers to the listener rather than the
	 * activity.
	 */
	private Activity mActivity = this;

	// date formats
	private SimpleDateFormat generalFormat = new SimpleDateFormat("yyyy-MM-dd"), localFormat = new SimpleDateFormat(
			"dd/MM/yyyy");

	private TopBar topBar;

	// pills already in db
	private List<StrengthPill> mUsedStrengthPills;

	private AlertDialog mBravoDialog;

	/**
	 * The tap handler checks it for null before playing.
	 */
	private MediaPlayer pillAudio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blister_strength);
		topBar = (TopBar) findViewById(R.id.blister_top_bar);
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
				Intent intent = new Intent(mActivity, InfoActivity.class);
				intent.putExtra("filename", getString(R.string.document_name_i_blister_forza));
				startActivity(intent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setNeutralButton(getString(R.string.good_compliment), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		mBravoDialog = builder.create();

		// The source-pixel sizes are replaced here from integer resources, so after onCreate the
		// static initial values play no part in layout; being static, they are shared by every
		// instance.
		WIDTH_BG_SRC = getResources().getInteger(R.integer.blister_strength_width_bg_src);
		HEIGHT_BG_SRC = getResources().getInteger(R.integer.blister_strength_height_bg_src);
		DIMEN_PILL_SRC = getResources().getInteger(R.integer.blister_strength_dimen_pill_src);
		SPACE_FROM_TOP_1_SRC = getResources().getInteger(R.integer.blister_strength_space_top_1_src);
		SPACE_FROM_TOP_2_SRC = getResources().getInteger(R.integer.blister_strength_space_top_2_src);
		SPACE_FROM_LEFT_1_SRC = getResources().getInteger(R.integer.blister_strength_space_left_1_src);
		SPACE_FROM_LEFT_2_SRC = getResources().getInteger(R.integer.blister_strength_space_left_2_src);

		fromDate = (TextView) findViewById(R.id.blister_from_date);
		toDate = (TextView) findViewById(R.id.blister_to_date);

		// firstCal moves to the calendar's first day of its own week and lastCal lies six days
		// later, giving a seven-day inclusive range; e.g. with Monday as first day and a Wednesday
		// base date, the range runs from that Monday to the Sunday.
		int firstDayOfWeek = mCal.getFirstDayOfWeek();
		firstCal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
		lastCal.setTime(firstCal.getTime());
		lastCal.add(Calendar.DAY_OF_MONTH, 6);

		Hell.d("first = " + firstCal.getTime());
		Hell.d("current = " + mCal.getTime());
		Hell.d("last = " + lastCal.getTime());
		Hell.d("firstDayOfWeek = " + firstDayOfWeek);

		minDate = generalFormat.format(firstCal.getTime());
		maxDate = generalFormat.format(lastCal.getTime());
		currentDate = generalFormat.format(mCal.getTime());

		fromDate.setText(localFormat.format(firstCal.getTime()));
		toDate.setText(localFormat.format(lastCal.getTime()));

		// bg grid image
		bigGrid = (ImageView) findViewById(R.id.blister_strength_grid);

		ViewTreeObserver vto = bigGrid.getViewTreeObserver();

		// on the first real render of the views the layouts are initialized
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				// The listener is removed before initViews so it runs once; later layout passes
				// would otherwise recompute margins and attach listeners again.
				bigGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				BlisterStrength.this.initViews();
			}
		});

		// Rows keep their date in a text datestr column that is compared against minDate as a
		// string.
		mUsedStrengthPills = StrengthPill.find(StrengthPill.class, "datestr >= '" + minDate + "'", null);
	}

	/**
	 * Must run after bigGrid is laid out; before that getWidth is 0, SCALE would be infinite and
	 * every scaled size would floor to 0.
	 */
	private void initViews() {

		// initialize the dynamic variables
		WIDTH_BG_RTM = bigGrid.getWidth();
		Hell.d("WIDTH_BG_RTM = " + WIDTH_BG_RTM);
		// SCALE is source pixels per screen pixel; e.g. a 513-wide source shown 1026 px wide gives
		// SCALE 0.5, so a 69 px pill becomes floor(69 / 0.5) = 138 px.
		SCALE = (float) WIDTH_BG_SRC / WIDTH_BG_RTM;
		Hell.d("SCALE = " + SCALE);
		// Each size is floored on its own, so summed margins can fall up to a pixel per term short
		// of the exact scaled position.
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

		// Pills are found by resource name blister_pill_1 to blister_pill_15; a missing id makes
		// findViewById return null and the getLayoutParams call below throw.
		for (pillIndex = 1; pillIndex <= 15; pillIndex++) {

			tempPillImage = (ImageView) findViewById(getResources().getIdentifier("blister_pill_" + pillIndex, "id",
					getPackageName()));

			if (pillIndex > 1) {
				previousPill = (ImageView) findViewById(getResources().getIdentifier(
						"blister_pill_" + (pillIndex - 1), "id", getPackageName()));
			} else {
				previousPill = null;
			}

			if (pillIndex < 15) {
				nextPill = (ImageView) findViewById(getResources().getIdentifier(
						"blister_pill_" + (pillIndex + 1), "id", getPackageName()));
			} else {
				nextPill = null;
			}

			// The cast requires each pill to sit directly in a RelativeLayout; margins are offsets
			// from that parent's top-left corner.
			RelativeLayout.LayoutParams pillParams = (RelativeLayout.LayoutParams) tempPillImage.getLayoutParams();

			pillParams.width = DIMEN_PILL_RTM;
			pillParams.height = DIMEN_PILL_RTM;

			// The cases spell out column = (index − 1) mod 3 and row = (index − 1) / 3, with left
			// = LEFT_1 + col·(LEFT_2 + DIMEN) and top = TOP_1 + row·(TOP_2 + DIMEN). With the
			// static defaults at SCALE 1, pill 8 (row 2, column 1) gets left 19 + 33 + 69 = 121
			// and top 33 + 2·(37 + 69) = 245.
			switch (pillIndex) {
			case 1:
			case 2:
			case 3:
				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM + (pillIndex - 1) * SPACE_FROM_LEFT_2_RTM
						+ (pillIndex - 1) * DIMEN_PILL_RTM, SPACE_FROM_TOP_1_RTM, 0, 0);

				break;
			case 4:
			case 5:
			case 6:
				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM + (pillIndex - 4) * SPACE_FROM_LEFT_2_RTM
						+ (pillIndex - 4) * DIMEN_PILL_RTM, SPACE_FROM_TOP_1_RTM + SPACE_FROM_TOP_2_RTM
						+ DIMEN_PILL_RTM, 0, 0);

				break;
			case 7:
			case 8:
			case 9:
				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM + (pillIndex - 7) * SPACE_FROM_LEFT_2_RTM
						+ (pillIndex - 7) * DIMEN_PILL_RTM, SPACE_FROM_TOP_1_RTM + SPACE_FROM_TOP_2_RTM * 2
						+ DIMEN_PILL_RTM * 2, 0, 0);
				break;
			case 10:
			case 11:
			case 12:
				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM + (pillIndex - 10) * SPACE_FROM_LEFT_2_RTM
						+ (pillIndex - 10) * DIMEN_PILL_RTM, SPACE_FROM_TOP_1_RTM + SPACE_FROM_TOP_2_RTM * 3
						+ DIMEN_PILL_RTM * 3, 0, 0);
				break;
			case 13:
			case 14:
			case 15:
				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM + (pillIndex - 13) * SPACE_FROM_LEFT_2_RTM
						+ (pillIndex - 13) * DIMEN_PILL_RTM, SPACE_FROM_TOP_1_RTM + SPACE_FROM_TOP_2_RTM * 4
						+ DIMEN_PILL_RTM * 4, 0, 0);
				break;

			// Not reached for indices 1 to 15.
			default:
				break;
			}

			Hell.d("|-----------------------------------------------|");
			Hell.d("margin left = " + pillParams.leftMargin);
			Hell.d("margin top = " + pillParams.topMargin);
			Hell.d("height = " + pillParams.height);
			Hell.d("width = " + pillParams.width);
			Hell.d("|-----------------------------------------------|");

			tempPillImage.setLayoutParams(pillParams);
			tempPillImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (pillAudio != null) {
						pillAudio.start();
					}
					// The pill number comes from the view's tag, which must be a numeric String
					// set in the layout; a missing or non-numeric tag throws here.
					int tag = Integer.parseInt((String) v.getTag());

					List<StrengthPill> found = checkIfPresent(tag);

					boolean isPresent = found.size() > 0;

					// An existing row for this number in the week toggles it off: the image is
					// reset and every row for that number inside minDate..maxDate is deleted.
					if (isPresent) {
						((ImageView) v).setImageResource(R.drawable.btn_blister_std);

						StrengthPill.deleteAll(StrengthPill.class, "datestr >= '" + minDate + "' AND datestr <= '"
								+ maxDate + "' AND number = " + tag);
					} else {
						StrengthPill mStrengthPill = new StrengthPill();
						mStrengthPill.setDate(Hell.getCalNoTime().getTime());
						mStrengthPill.setNumber(tag);
						mStrengthPill.setUsed(true);

						// Rows for this number in the week are cleared before saving, so the week
						// keeps at most one row per number.
						StrengthPill.deleteAll(StrengthPill.class, "datestr >= '" + minDate + "' AND datestr <= '"
								+ maxDate + "' AND number = " + mStrengthPill.getNumber());
						mStrengthPill.save();
						((ImageView) v).setImageResource(R.drawable.btn_blister_used);

						String videoTextual = getString(R.string.blister_video_wrapper_strength);

						// The first format argument is tag − 1, so pill 1 fills the wrapper string
						// with 0.
						String videoName = String.format(videoTextual, tag - 1);

						// VideoActivity receives this resource-style path under the videoPath
						// extra.
						String videoFullPath = "/res/raw/" + videoName;
						Intent intent = new Intent(mActivity, VideoActivity.class);
						intent.putExtra("videoPath", videoFullPath);

						startActivity(intent);
						overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
					}

				}
			});
		}

		// Called once, after every listener is attached, so saved pills appear as soon as the
		// first layout finishes.
		updateGrid();

	}

	/**
	 * Resets all fifteen pills to the standard image, then marks every number that has at least
	 * one row in the week. GROUP BY number, appended to the where text, returns each number once
	 * even when duplicate rows exist.
	 */
	private void updateGrid() {
		List<StrengthPill> found = StrengthPill.find(StrengthPill.class, "datestr >= '" + minDate + "' AND datestr <= '"
				+ maxDate + "' GROUP BY number");
		ImageView tempImageView;
		for (int i = 1; i <= 15; i++) {
			tempImageView = (ImageView) findViewById(getResources().getIdentifier("blister_pill_" + i, "id",
					getPackageName()));
			tempImageView.setImageResource(R.drawable.btn_blister_std);
		}
		for (StrengthPill pill : found) {
			tempImageView = (ImageView) findViewById(getResources().getIdentifier(
					"blister_pill_" + pill.getNumber(), "id", getPackageName()));
			tempImageView.setImageResource(R.drawable.btn_blister_used);
		}

	}

	/**
	 * Returns the rows for this number within minDate..maxDate inclusive; the caller only tests
	 * whether the list is empty.
	 */
	private List<StrengthPill> checkIfPresent(int number) {
		String whereClause = "datestr >= '" + minDate + "' AND datestr <= '" + maxDate + "' AND number = " + number
				+ " GROUP BY number";
		return StrengthPill.find(StrengthPill.class, whereClause, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new player is made on every resume to pair with the release in onPause.
		pillAudio = ResHelper.getMediaPlayer(mActivity, "pill.mp3");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// After release the field still points at the released player until the next onResume
		// replaces it.
		if (pillAudio != null) {
			pillAudio.stop();
			pillAudio.release();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same exit animation as the top bar's back button.
		overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);

	}

}
