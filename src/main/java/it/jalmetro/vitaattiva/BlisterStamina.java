/*
 * Shows this week's thirty-cell blister grid and keeps one StaminaPill row per marked pill number
 * in the database. onCreate sets the week bounds from the first day of the week through six days
 * later and builds query strings from them. It then waits for the grid image's first layout before
 * sizing and placing the pill views. Each click on a pill adds or removes a row for that week and
 * then calls updateGrid, which redraws every cell from the database and enables only the cells
 * around the last marked number. The click sound player is created in onResume and released in
 * onPause.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.data.StaminaPill;
import it.jalmetro.vitaattiva.helpers.Hell;
import it.jalmetro.vitaattiva.helpers.ResHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class BlisterStamina extends AAActivity{
	private Activity mActivity=this;
	private Calendar mCal=Hell.getCalNoTime();
	private TopBar topBar;
	
	//DATES
	private Calendar firstCal=Hell.getCalNoTime();
	private Calendar lastCal=Hell.getCalNoTime();
	private TextView fromDate;
	private TextView toDate;
	/**
	 * minDate and maxDate hold the week bounds as yyyy-MM-dd text. That format sorts the same way
	 * as the dates, so the string >= and <= tests in the queries select the whole week, both ends
	 * included.
	 */
	private String minDate;
	private String maxDate;
	private String currentDate;
	private SimpleDateFormat generalFormat=new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat localFormat=new SimpleDateFormat("dd/MM/yyyy");
	
	//BIG GRID
	private ImageView bigGrid;
	
	//PILL GRID
	private static int WIDTH_BG_SRC=513;
	/**
	 * These sizes are measured in pixels of the source artwork. onCreate replaces them with
	 * integer resources, and because the fields are static the new values are shared by every
	 * instance.
	 */
	private static int HEIGHT_BG_SRC=719;
	private static int DIMEN_PILL_SRC=69;
	private static int SPACE_FROM_TOP_1_SRC=33;
	private static int SPACE_FROM_TOP_2_SRC=37;
	private static int SPACE_FROM_LEFT_1_SRC=19;
	private static int SPACE_FROM_LEFT_2_SRC=33;
	
	/**
	 * The same sizes converted to on-screen pixels; initViews fills them once the grid's real
	 * width is known.
	 */
	private int WIDTH_BG_RTM;
	private int DIMEN_PILL_RTM;
	private int SPACE_FROM_TOP_1_RTM;
	private int SPACE_FROM_TOP_2_RTM;
	private int SPACE_FROM_LEFT_1_RTM;
	private int SPACE_FROM_LEFT_2_RTM;
	
	/**
	 * SCALE is the source width divided by the rendered width. With 513 and 1026 it is 0.5, so a
	 * 69-pixel pill becomes floor(69/0.5) = 138 on screen.
	 */
	private float SCALE;
	
	//USED PILLS
	private List<StaminaPill> mUsedStaminaPills;
	private int pillIndex;
	private ImageView tempPillImage;
	private ImageView nextPill;
	private ImageView previousPill;
	private MediaPlayer pillAudio;
	private AlertDialog mBravoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blister_stamina);
		
		topBar=(TopBar)findViewById(R.id.blister_top_bar);
		// The left image closes the screen with the exit animation, and the right image opens
		// InfoActivity with this screen's document name as the "filename" extra.
		topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_anim,R.anim.exit_from_right);
			}
		});
		
		topBar.setOnClickListener(TopBar.Item.RightImage, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent openInfoActivity=new Intent(mActivity, InfoActivity.class);
				openInfoActivity.putExtra("filename", getString(R.string.document_name_i_blister_resistenza));
				startActivity(openInfoActivity);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
			
		});
		
		//SET BLISTER CONSTANTS FROM RESOURCES
		WIDTH_BG_SRC=getResources().getInteger(R.integer.blister_stamina_width_bg_src);
		HEIGHT_BG_SRC=getResources().getInteger(R.integer.blister_stamina_height_bg_src);
		DIMEN_PILL_SRC=getResources().getInteger(R.integer.blister_stamina_dimen_pill_src);
		SPACE_FROM_TOP_1_SRC=getResources().getInteger(R.integer.blister_stamina_space_top_1_src);
		SPACE_FROM_TOP_2_SRC=getResources().getInteger(R.integer.blister_stamina_space_top_2_src);
		SPACE_FROM_LEFT_1_SRC=getResources().getInteger(R.integer.blister_stamina_space_left_1_src);
		SPACE_FROM_LEFT_2_SRC=getResources().getInteger(R.integer.blister_stamina_space_left_2_src);
		
		fromDate=(TextView)findViewById(R.id.blister_from_date);
		toDate=(TextView)findViewById(R.id.blister_to_date);
		
		//SET FIRST CALENDAR ON FIRST DAY OF WEEK
		int firstDayOfWeek=mCal.getFirstDayOfWeek();
		// Moves firstCal back to the locale's first day within the current week. For example, a
		// Wednesday with weeks starting on Monday becomes that Monday.
		firstCal.set(Calendar.DAY_OF_WEEK,firstDayOfWeek);
		//SET LAST CALENDAR TO FIRST + 6 DAYS
		lastCal.setTime(firstCal.getTime());
		// Adding to DAY_OF_MONTH rolls over into the next month or year, so the seven-day range
		// stays correct at month ends.
		lastCal.add(Calendar.DAY_OF_MONTH, 6);
		
		Hell.d("first = "+firstCal.getTime());
		Hell.d("current = "+mCal.getTime());
		Hell.d("last = "+lastCal.getTime());
		Hell.d("firstDayOfWeek = "+firstDayOfWeek);
		minDate=generalFormat.format(firstCal.getTime());
		maxDate=generalFormat.format(lastCal.getTime());
		currentDate=generalFormat.format(mCal.getTime());
		
		// The date labels use dd/MM/yyyy, while the queries use the yyyy-MM-dd strings built
		// above.
		fromDate.setText(localFormat.format(firstCal.getTime()));
		toDate.setText(localFormat.format(lastCal.getTime()));
		
		//INIT BIG CALENDAR GRID
		bigGrid=(ImageView)findViewById(R.id.blister_stamina_grid);
		
		//INIT LISTENER TO INIT ALL THE OTHER VIEWS
        ViewTreeObserver vto = bigGrid.getViewTreeObserver(); 
        // The grid's width is zero until it has been laid out, so initViews waits for the first
        // global layout. The listener removes itself, so the layout changes made by initViews do
        // not run it again.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
            @SuppressWarnings("deprecation")
			@Override 
            public void onGlobalLayout() { 
                ViewTreeObserver obs = bigGrid.getViewTreeObserver(); 
                obs.removeGlobalOnLayoutListener(this); 
                initViews();
            } 
        });		
        
        mUsedStaminaPills=StaminaPill.find(StaminaPill.class, "datestr >= '" + minDate + "'", null);
	}
	
	@SuppressWarnings("deprecation")
	private void initViews(){
		WIDTH_BG_RTM=bigGrid.getWidth();
		Hell.d("WIDTH_BG_RTM = "+WIDTH_BG_RTM);
		SCALE=(float)WIDTH_BG_SRC/WIDTH_BG_RTM;
		Hell.d("SCALE = "+SCALE);
		
		// Each size and gap is floored separately, so positions built from several of them can
		// drift a few pixels from the artwork.
		DIMEN_PILL_RTM=(int)Math.floor(DIMEN_PILL_SRC/ SCALE);
		Hell.d("DIMEN_PILL_RTM = "+DIMEN_PILL_RTM);
		SPACE_FROM_TOP_1_RTM=(int)Math.floor(SPACE_FROM_TOP_1_SRC/SCALE);
		SPACE_FROM_TOP_2_RTM=(int)Math.floor(SPACE_FROM_TOP_2_SRC/SCALE);
		SPACE_FROM_LEFT_1_RTM=(int)Math.floor(SPACE_FROM_LEFT_1_SRC/ SCALE);
		SPACE_FROM_LEFT_2_RTM=(int)Math.floor(SPACE_FROM_LEFT_2_SRC/SCALE);
		
		Hell.d("SPACE_FROM_TOP_1_RTM = "+SPACE_FROM_TOP_1_RTM);
		Hell.d("SPACE_FROM_TOP_2_RTM = "+SPACE_FROM_TOP_2_RTM);
		Hell.d("SPACE_FROM_LEFT_1_RTM = "+SPACE_FROM_LEFT_1_RTM);
		Hell.d("SPACE_FROM_LEFT_2_RTM = "+SPACE_FROM_LEFT_2_RTM);
		//Init Pills
		for(pillIndex=1;pillIndex<=30;pillIndex++){
			// Each pill view is looked up by the resource name blister_pill_N, and the result is
			// used without a null check. Every one of the thirty ids must exist in the layout.
			tempPillImage=(ImageView)findViewById(getResources().getIdentifier("blister_pill_"+pillIndex, "id", getPackageName()));
			
			if(pillIndex>1)
				previousPill=(ImageView)findViewById(getResources().getIdentifier("blister_pill_"+(pillIndex-1), "id", getPackageName()));
			else
				previousPill=null;
			
			if(pillIndex<30)
				nextPill=(ImageView)findViewById(getResources().getIdentifier("blister_pill_"+(pillIndex+1), "id", getPackageName()));
			else
				nextPill=null;
				
			RelativeLayout.LayoutParams pillParams=(RelativeLayout.LayoutParams)tempPillImage.getLayoutParams();
			
			pillParams.width=DIMEN_PILL_RTM;
       	 	pillParams.height=DIMEN_PILL_RTM;
			
			// The pills form six rows of five. A row's top is T1 + row*(T2 + D) and a column's
			// left is L1 + col*(L2 + D), where L and T are the left and top gaps and D is the pill
			// size. For example, pill 8 is row 1, column 2, so left = L1 + 2*L2 + 2*D and top = T1
			// + T2 + D.
			switch(pillIndex){
			case 1:case 2:case 3:case 4:case 5:
				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM+(pillIndex-1)*SPACE_FROM_LEFT_2_RTM+(pillIndex-1)*DIMEN_PILL_RTM, SPACE_FROM_TOP_1_RTM, 0, 0);
				break;
			case 6:case 7:case 8:case 9:case 10:
				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM+(pillIndex-6)*SPACE_FROM_LEFT_2_RTM+(pillIndex-6)*DIMEN_PILL_RTM, SPACE_FROM_TOP_1_RTM+SPACE_FROM_TOP_2_RTM+DIMEN_PILL_RTM, 0, 0);
				break;
			case 11:case 12:case 13:case 14:case 15:
				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM+(pillIndex-11)*SPACE_FROM_LEFT_2_RTM+(pillIndex-11)*DIMEN_PILL_RTM, SPACE_FROM_TOP_1_RTM+SPACE_FROM_TOP_2_RTM*2+DIMEN_PILL_RTM*2, 0, 0);
				break;
			case 16:case 17:case 18:case 19:case 20:
				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM+(pillIndex-16)*SPACE_FROM_LEFT_2_RTM+(pillIndex-16)*DIMEN_PILL_RTM, SPACE_FROM_TOP_1_RTM+SPACE_FROM_TOP_2_RTM*3+DIMEN_PILL_RTM*3, 0, 0);
				break;
			case 21:case 22:case 23:case 24:case 25:
				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM+(pillIndex-21)*SPACE_FROM_LEFT_2_RTM+(pillIndex-21)*DIMEN_PILL_RTM, SPACE_FROM_TOP_1_RTM+SPACE_FROM_TOP_2_RTM*4+DIMEN_PILL_RTM*4, 0, 0);
				break;
			case 26:case 27:case 28:case 29:case 30:
				pillParams.setMargins(SPACE_FROM_LEFT_1_RTM+(pillIndex-26)*SPACE_FROM_LEFT_2_RTM+(pillIndex-26)*DIMEN_PILL_RTM, SPACE_FROM_TOP_1_RTM+SPACE_FROM_TOP_2_RTM*5+DIMEN_PILL_RTM*5, 0, 0);
				break;
			}
			Hell.d("|-----------------------------------------------|");
			Hell.d("margin left = "+pillParams.leftMargin);
			Hell.d("margin top = "+pillParams.topMargin);
			Hell.d("height = "+pillParams.height);
			Hell.d("width = "+pillParams.width);
			Hell.d("|-----------------------------------------------|");
			tempPillImage.setLayoutParams(pillParams);
			
			tempPillImage.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					if(pillAudio!=null)
						pillAudio.start();
					// The pill number comes from the view's tag, which must be a numeric string;
					// otherwise parseInt throws.
					int tag=Integer.parseInt((String)v.getTag());
					List<StaminaPill> found=checkIfPresent(tag);
					boolean isPresent=found.size()>0;
					
					// If this number is already marked anywhere in the week, the click removes
					// every row for it, so a second tap unmarks the pill.
					if(isPresent){
						//Delete pill from this week from db
						StaminaPill.deleteAll(StaminaPill.class, 
								"datestr >= '"+minDate+"'" +
								" AND datestr <= '"+maxDate+"'" +
								" AND number = "+tag);
					}else{
						//Save pill of the current day
						StaminaPill mStaminaPill=new StaminaPill();
						// The saved date is always today, not a date tied to the clicked cell.
						mStaminaPill.setDate(Hell.getCalNoTime().getTime());
						mStaminaPill.setNumber(tag);
						mStaminaPill.setUsed(true);
						
						
						// Rows with this number in the week are removed before saving, so this
						// path never leaves two rows for the same number.
						StaminaPill.deleteAll(StaminaPill.class, 
								"datestr >= '"+minDate+"'" +
								" AND datestr <= '"+maxDate+"'" +
								" AND number = "+mStaminaPill.getNumber());
						mStaminaPill.save();
						// Pills 8, 15 and 30 show a compliment with tag*10 put into the string,
						// for example 8 gives 80. The dialog closes itself after 1000 ms unless it
						// was dismissed earlier.
						if(tag==8 || tag==15 || tag==30){
							AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
							builder.setNeutralButton(String.format(getString(R.string.good_compliment_stamina_num), tag*10),
									new DialogInterface.OnClickListener(){

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();		
										}
										
									});
							mBravoDialog=builder.create();
							mBravoDialog.show();
							new Handler().postDelayed(new Runnable(){
								@Override
								public void run(){
									if(mBravoDialog!=null)
										mBravoDialog.dismiss();
								}
							}, 1000);
						}
					}
					
					updateGrid();
				}
			});
		}
			
		updateGrid();
	}

	private void updateGrid(){
		// GROUP BY number returns one row for each distinct number marked this week. Only the
		// count of those rows decides how many leading cells are drawn as used.
		List<StaminaPill> staminaPills=StaminaPill.find(StaminaPill.class, 
				"datestr >= '"+minDate+"'"+
				" AND datestr <= '"+maxDate+"'"+
				" GROUP BY number");
		int number;
		ImageView image;
		
		for(int i=1;i<=30;i++){
			image=(ImageView)findViewById(getResources().getIdentifier("blister_pill_"+i, "id", getPackageName()));
			// Every cell is disabled first, so after this method only the cells enabled at the end
			// can be clicked.
			image.setEnabled(false);
			// Cells are filled by count, not by number. Three distinct marked numbers crush cells
			// 1 to 3, whichever numbers they are.
			if(i<=staminaPills.size()){
				image.setImageResource(R.drawable.pillola_schiacciata);
			}else{
				// Unfilled cells 8 and 15 each get their own image. Cells 16 to 30 share a grey
				// image, and the rest share another.
				switch(i){
				case 1:case 2:case 3:case 4:case 5: case 6:case 7:
					image.setImageResource(R.drawable.btn_blister_griblu);
					break;
				case 8:
					image.setImageResource(R.drawable.btn_blister_blu);
					break;	
				case 9:case 10:case 11:case 12:case 13:case 14:
					image.setImageResource(R.drawable.btn_blister_griblu);
					break;
				case 15:
					image.setImageResource(R.drawable.btn_blister_azz);
					break;
				case 16:case 17:case 18:case 19:case 20:case 21:case 22:case 23:case 24:case 25:case 26:case 27:case 28:case 29:case 30:
					image.setImageResource(R.drawable.btn_blister_grigri);
					break;
				}
			}
		}
		
		if(staminaPills.size()>0){
			// The number in the last grouped row counts as the current pill. Enabling it lets it
			// be unmarked, and its neighbours are enabled too. For example, number 4 enables pills
			// 3, 4 and 5.
			number=staminaPills.get(staminaPills.size()-1).getNumber();
			Hell.d("number = "+number);
			Hell.d("pills.size = "+staminaPills.size());
			image=(ImageView)findViewById(getResources().getIdentifier("blister_pill_"+(number), "id", getPackageName()));
			image.setEnabled(true);
			// With all thirty rows present there is no next pill to enable. For number 30, the
			// null check also covers the missing blister_pill_31 id.
			if(staminaPills.size()<30){
				image=(ImageView)findViewById(getResources().getIdentifier("blister_pill_"+(number+1), "id", getPackageName()));
				if(image!=null){
					image.setEnabled(true);
				}
			}
			if(number>1){
				image=(ImageView)findViewById(getResources().getIdentifier("blister_pill_"+(number-1), "id", getPackageName()));
				if(image!=null){
					image.setEnabled(true);
				}
			}			
		}else{
			// With nothing marked this week, pill 1 is the only cell that can be clicked.
			image=(ImageView)findViewById(getResources().getIdentifier("blister_pill_1", "id", getPackageName()));
			image.setEnabled(true);
		}			
	}
	
	/**
	 * Returns this week's rows for one pill number, grouped to at most one row. A non-empty result
	 * means the pill is marked.
	 */
	private List<StaminaPill> checkIfPresent(int tag){
		return StaminaPill.find(StaminaPill.class, 
						"datestr >= '"+minDate+"'"+
						" AND datestr <= '"+maxDate+"'"+
						" AND number = "+tag +
						" GROUP BY number", 
						null);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// A new player is created on every resume, which matches the release in onPause.
		pillAudio=ResHelper.getMediaPlayer(mActivity, "pill.mp3");
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		if(pillAudio!=null){
			pillAudio.stop();
			pillAudio.release();
		}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Going back uses the same exit animation as the top bar's left image.
		overridePendingTransition(R.anim.no_anim,R.anim.exit_from_right);
	}
}
