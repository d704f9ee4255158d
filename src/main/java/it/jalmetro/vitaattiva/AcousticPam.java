/*
 * Plays a looping beep track at the pace picked from twelve buttons, with at most one button
 * selected and at most one player alive at a time. A shared click listener first toggles the
 * selection in toggleSelected, then selectSpeed reads the new state. It frees any current player
 * and, only if the tapped button ended up selected, builds a resource name from its id and starts
 * a new looping player through ResHelper. Tapping the selected button again therefore silences the
 * beep. The player field is set back to null on back, on destroy and on each new selection.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.helpers.ResHelper;

public class AcousticPam extends AAActivity {
	private Button option1;
	private Button option2;
	private Button option3;
	private Button option4;
	private Button option5;
	private Button option6;
	private Button option7;
	private Button option8;
	private Button option9;
	private Button option10;
	private Button option11;
	private Button option12;
	/**
	 * Current looping player, or null when nothing plays; every path that releases it also sets it
	 * to null, so later null checks stay valid.
	 */
	private MediaPlayer beep;
	
	private Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acoustic_pam);
		initViews();
	}

	private void initViews() {
		TopBar topBar = (TopBar) findViewById(R.id.select_speed_topbar);
		topBar.setOnClickListener(TopBar.Item.LeftImage, new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Here the player is only stopped; releasing it and clearing the field are left to
				// onDestroy, which follows finish.
				if (beep != null) beep.stop();
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);	  
			}
		});
		
		option1 = (Button) findViewById(R.id.select_speed_btn1);
		option2 = (Button) findViewById(R.id.select_speed_btn2);
		option3 = (Button) findViewById(R.id.select_speed_btn3);
		option4 = (Button) findViewById(R.id.select_speed_btn4);
		option5 = (Button) findViewById(R.id.select_speed_btn5);
		// The layout ids skip btn6, so option6 to option12 are bound to btn7 to btn13; the switch
		// in selectSpeed uses the same ids.
		option6 = (Button) findViewById(R.id.select_speed_btn7);
		option7 = (Button) findViewById(R.id.select_speed_btn8);
		option8 = (Button) findViewById(R.id.select_speed_btn9);
		option9 = (Button) findViewById(R.id.select_speed_btn10);
		option10 = (Button) findViewById(R.id.select_speed_btn11);
		option11 = (Button) findViewById(R.id.select_speed_btn12);
		option12 = (Button) findViewById(R.id.select_speed_btn13);
		
		OnClickListener clickListener = new OnClickListener() {
			public void onClick(View v) {
				// Order matters: selectSpeed reads isSelected, so the toggle must run first to
				// decide whether a new beep starts or the beep just stops.
				toggleSelected(v);
				selectSpeed(v);
			}
		};
		option1.setOnClickListener(clickListener);
		option2.setOnClickListener(clickListener);
		option3.setOnClickListener(clickListener);
		option4.setOnClickListener(clickListener);
		option5.setOnClickListener(clickListener);
		option6.setOnClickListener(clickListener);
		option7.setOnClickListener(clickListener);
		option8.setOnClickListener(clickListener);
		option9.setOnClickListener(clickListener);
		option10.setOnClickListener(clickListener);
		option11.setOnClickListener(clickListener);
		option12.setOnClickListener(clickListener);
	}

	private void toggleSelected(View v) {
		// A second tap on the selected button only deselects it; any other tap clears all twelve
		// and selects the tapped one, so at most one is ever selected.
		if (v.isSelected()) {
			v.setSelected(false);
		} else {
			option1.setSelected(false);
			option2.setSelected(false);
			option3.setSelected(false);
			option4.setSelected(false);
			option5.setSelected(false);
			option6.setSelected(false);
			option7.setSelected(false);
			option8.setSelected(false);
			option9.setSelected(false);
			option10.setSelected(false);
			option11.setSelected(false);
			option12.setSelected(false);
			v.setSelected(true);
		}
	}

	private void selectSpeed(View v) {
		// The old player is released before any new one is made, so switching speeds never leaves
		// two loops playing at once.
		if (beep != null) {
			beep.stop();
			beep.release();
			beep = null;
		}
		if (v.isSelected()) {
			String resName = "bip_";
			int id = v.getId();
			// Each id appends a pace label to the name, e.g. tapping btn3 gives bip_5_5.mp3 and
			// btn13 gives bip_10_0.mp3.
			switch (id) {
			case R.id.select_speed_btn1:
				resName += "4_5";
				break;
			case R.id.select_speed_btn2:
				resName += "5_0";
				break;
			case R.id.select_speed_btn3:
				resName += "5_5";
				break;
			case R.id.select_speed_btn4:
				resName += "6_0";
				break;
			case R.id.select_speed_btn5:
				resName += "6_5";
				break;
			case R.id.select_speed_btn7:
				resName += "7_0";
				break;
			case R.id.select_speed_btn8:
				resName += "7_5";
				break;
			case R.id.select_speed_btn9:
				resName += "8_0";
				break;
			case R.id.select_speed_btn10:
				resName += "8_5";
				break;
			case R.id.select_speed_btn11:
				resName += "9_0";
				break;
			case R.id.select_speed_btn12:
				resName += "9_5";
				break;
			case R.id.select_speed_btn13:
				resName += "10_0";
				break;
			default:
				break;
			}
			resName += ".mp3";
			// An id not in the switch leaves the bare name bip_.mp3, which is skipped, so no
			// player is made and beep stays null.
			if (! resName.equals("bip_.mp3")) {
				beep = ResHelper.getMediaPlayer(mActivity, resName);
				beep.setLooping(true);
				beep.start();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
	  // super finishes the screen first; the player is then stopped, released and cleared here
	  // rather than left for onDestroy.
	  super.onBackPressed();
	  if (beep != null) {
	  	beep.stop();
			beep.release();
			beep = null;
	  }
	  overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The beep keeps looping while the screen is in the background, so the pace goes on with
		// the screen off. The player is freed with the screen, whichever way it was left.
		if (beep != null) {
			beep.stop();
			beep.release();
			beep = null;
		}
	}
}
