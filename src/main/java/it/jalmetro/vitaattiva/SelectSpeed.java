/*
 * Lets the user pick one pace from a set of option buttons, store it in shared preferences and
 * hear a looping beep track that matches it, next to a stopwatch. The mode comes from the
 * "speed_option" intent extra: "SPEED_FAST_WALK" gives fast walk, and any other value gives slow
 * run. Each option click runs toggleSelected, then selectSpeed, then checkBip, and each step reads
 * what the one before it left: first the button's selected state, then the stored
 * "selected_pace_speed" text. The stopwatch keeps its state only in preferences ("timerActive",
 * "lastUpdate", "elapsedTime"). Its time is worked out from the wall clock, so it keeps advancing
 * while the screen is paused or recreated. The in-memory Timer only repaints that time every 100
 * ms.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.helpers.Hell;
import it.jalmetro.vitaattiva.helpers.ResHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SelectSpeed extends AAActivity {
    private static final String TAG = "SelectSpeed";

    private Activity mActivity;
    private Button option1;
    private Button option2;
    private Button option3;
    private Button option4;
    private Button option5;
    private Button option6;
    private Button option7;
    private Button option8;
    /**
     * Mode key read once from the intent. It is compared with "SPEED_FAST_WALK" in several places,
     * and every non-matching value falls into the slow-run branches.
     */
    private String speed_option;
    private WebView descriptionView;
    /**
     * Looping player for the chosen pace, or null when nothing plays. checkBip replaces it, and
     * back press and onDestroy stop and release it.
     */
    private MediaPlayer beep;
    /**
     * Repaint ticker. It is non-null only after checkStartTimer has found the timer active, and
     * until pauseTimer, resetTimer or onPause cancels it. The tick's UI-thread check depends on it
     * being set back to null.
     */
    private Timer mTimer;
    private Button timerStart;
    private Button timerReset;
    private TextView timerView;
    private TopBar topBar;


    /**
     * Keeps a reference to the activity so the anonymous listeners below can pass it as a Context.
     */
    public SelectSpeed() {
        this.mActivity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_speed);
        initViews();

    }

    private void initViews() {
        speed_option = getIntent().getStringExtra("speed_option");
        topBar = findViewById(R.id.select_speed_topbar);
        topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path stops the beep without releasing it; the release happens in onDestroy
                // once finish() has closed the screen.
                if (beep != null) {
                    beep.stop();
                }
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });
        topBar.setOnClickListener(TopBar.Item.RightImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mActivity, InfoActivity.class);
                // The info page shows a different asset document for each mode, passed as the
                // "filename" extra.
                if (speed_option.equals("SPEED_FAST_WALK")) {
                    mIntent.putExtra("filename", getString(R.string.document_name_i_fast_walk));
                } else {
                    mIntent.putExtra("filename", getString(R.string.document_name_i_slow_run));
                }
                startActivity(mIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        if (speed_option.equals("SPEED_FAST_WALK")) {
            topBar.setTitle(getString(R.string.fast_walk));
        } else {
            topBar.setTitle(getString(R.string.slow_run));
        }
        option1 = findViewById(R.id.select_speed_btn1);
        option2 = findViewById(R.id.select_speed_btn2);
        option3 = findViewById(R.id.select_speed_btn3);
        option4 = findViewById(R.id.select_speed_btn4);
        option5 = findViewById(R.id.select_speed_btn5);
        option6 = findViewById(R.id.select_speed_btn6);
        option7 = findViewById(R.id.select_speed_btn7);
        option8 = findViewById(R.id.select_speed_btn8);
        timerStart = findViewById(R.id.select_speed_timer_btn_start);
        timerReset = findViewById(R.id.select_speed_timer_btn_reset);
        timerStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag decides between start and stop, not the button's own state, so
                // the toggle stays correct after the activity was recreated while the stopwatch
                // ran.
                boolean active = Hell.getSharedPreference(mActivity).getBoolean("timerActive", false);
                if (active) {
                    timerStart.setSelected(false);
                    timerStart.setText(getString(R.string.start));
                    pauseTimer();
                } else {
                    timerStart.setSelected(true);
                    timerStart.setText(getString(R.string.stop));
                    // Setting lastUpdate to now marks where the new running span begins, while
                    // elapsedTime keeps earlier spans. For example, with 8,000 ms stored, the
                    // stopwatch resumes from 00:08 rather than zero.
                    Hell.getSharedPreference(mActivity).edit()
                            .putLong("lastUpdate", System.currentTimeMillis())
                            .putBoolean("timerActive", true)
                            .apply();
                    // checkStartTimer reads the flag back from preferences. apply() updates the
                    // in-memory values at once, so it sees true and starts the ticker.
                    checkStartTimer();
                }

            }
        });
        timerReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTimer();
            }
        });
        timerView = findViewById(R.id.select_speed_timer_time_view);


        // Restores the highlighted option from the stored pace before the listeners exist. This
        // does not start the beep; only a click reaches checkBip.
        checkSelectedSpeed();
        setOptionTexts();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: selectSpeed reads the selection that toggleSelected just set,
                // and checkBip reads the preference that selectSpeed just wrote.
                toggleSelected(v);
                selectSpeed(v);
                checkBip();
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
        // The eighth option is always hidden. Fast walk also hides the sixth and seventh, leaving
        // the five buttons that setOptionTexts labels in that mode.
        option8.setVisibility(View.GONE);
        if (speed_option.equals("SPEED_FAST_WALK")) {
            option6.setVisibility(View.GONE);
            option7.setVisibility(View.GONE);
        }


    }

    /**
     * Clicking the already selected button clears it, leaving no pace selected. Any other click
     * clears all eight and selects only the clicked one, so at most one is ever selected.
     */
    private void toggleSelected(View v) {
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
            v.setSelected(true);
        }
    }

    /**
     * Unlike toggleSelected, this always ends with the given button selected, which is what
     * restoring a stored value needs.
     */
    private void setSelected(View v) {
        resetSelection();
        v.setSelected(true);
    }

    private void resetSelection() {
        option1.setSelected(false);
        option2.setSelected(false);
        option3.setSelected(false);
        option4.setSelected(false);
        option5.setSelected(false);
        option6.setSelected(false);
        option7.setSelected(false);
        option8.setSelected(false);
    }

    /**
     * Maps the stored pace text to a button in two steps: text to index, then index to button. Any
     * unmatched text, including the empty default, leaves every button unselected.
     */
    private void checkSelectedSpeed() {
        int index;
        String selectedSpeed = Hell.getSharedPreference(mActivity)
                .getString("selected_pace_speed", "");
        // Both modes share the same preference key. For example, a stored "5,5 km/h" selects
        // option3 in fast walk, but in slow run it matches no case, so index stays -1 and nothing
        // is highlighted.
        if (speed_option.equals("SPEED_FAST_WALK")) {
            index = -1;
            switch (selectedSpeed) {
                case "4,5 km/h":
                    index = 0;
                    break;
                case "5,0 km/h":
                    index = 1;
                    break;
                case "5,5 km/h":
                    index = 2;
                    break;
                case "6,0 km/h":
                    index = 3;
                    break;
                case "6,5 km/h":
                    index = 4;
                    break;
            }
            switch (index) {
                case 0:
                    setSelected(option1);
                    break;
                case 1:
                    setSelected(option2);
                    break;
                case 2:
                    setSelected(option3);
                    break;
                case 3:
                    setSelected(option4);
                    break;
                case 4:
                    setSelected(option5);
                    break;
                default:
                    resetSelection();
            }
        } else {
            index = -1;
            switch (selectedSpeed) {
                case "7,0 km/h":
                    index = 0;
                    break;
                case "7,5 km/h":
                    index = 1;
                    break;
                case "8,0 km/h":
                    index = 2;
                    break;
                case "8,5 km/h":
                    index = 3;
                    break;
                case "9,0 km/h":
                    index = 4;
                    break;
                case "9,5 km/h":
                    index = 5;
                    break;
                case "10 km/h":
                    index = 6;
                    break;
            }
            switch (index) {
                case 0:
                    setSelected(option1);
                    break;
                case 1:
                    setSelected(option2);
                    break;
                case 2:
                    setSelected(option3);
                    break;
                case 3:
                    setSelected(option4);
                    break;
                case 4:
                    setSelected(option5);
                    break;
                case 5:
                    setSelected(option6);
                    break;
                case 6:
                    setSelected(option7);
                    break;
                default:
                    resetSelection();
            }
        }
    }

    /**
     * Runs after toggleSelected, so isSelected tells whether this click chose the button or
     * cleared it. A choice stores the same resource text that setOptionTexts put on the button; a
     * clear removes the key, so checkBip then finds no track.
     */
    private void selectSpeed(View v) {
        int id = v.getId();
        SharedPreferences.Editor mEditor = Hell.getSharedPreference(mActivity).edit();
        if (v.isSelected()) {
            switch (id) {
                case R.id.select_speed_btn1:
                    if (speed_option.equals("SPEED_FAST_WALK")) {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_four_half));
                    } else {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_seven));
                    }
                    break;
                case R.id.select_speed_btn2:
                    if (speed_option.equals("SPEED_FAST_WALK")) {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_five));
                    } else {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_seven_half));
                    }
                    break;
                case R.id.select_speed_btn3:
                    if (speed_option.equals("SPEED_FAST_WALK")) {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_five_half));
                    } else {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_eight));
                    }
                    break;
                case R.id.select_speed_btn4:
                    if (speed_option.equals("SPEED_FAST_WALK")) {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_six));
                    } else {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_eight_half));
                    }
                    break;
                case R.id.select_speed_btn5:
                    if (speed_option.equals("SPEED_FAST_WALK")) {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_six_half));
                    } else {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_nine));
                    }
                    break;
                case R.id.select_speed_btn6:
                    if (speed_option.equals("SPEED_FAST_WALK")) {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_seven));
                    } else {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_nine_half));
                    }
                    break;
                case R.id.select_speed_btn7:
                    if (speed_option.equals("SPEED_FAST_WALK")) {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_seven_half));
                    } else {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_ten));
                    }
                    break;
                case R.id.select_speed_btn8:
                    if (speed_option.equals("SPEED_FAST_WALK")) {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_eight));
                    } else {
                        mEditor.putString("selected_pace_speed", getString(R.string.move_speed_ten_half));
                    }
                    break;
            }
        } else {
            mEditor.remove("selected_pace_speed");
        }
        // apply() makes the new value visible to in-memory reads straight away, which checkBip
        // relies on when it runs right after this.
        mEditor.apply();
    }

    /**
     * Labels come from the same string resources that selectSpeed stores. Slow run labels seven
     * buttons; in fast walk the sixth and seventh keep their layout text, since they are hidden.
     */
    private void setOptionTexts() {
        if (speed_option.equals("SPEED_FAST_WALK")) {
            option1.setText(getString(R.string.move_speed_four_half));
            option2.setText(getString(R.string.move_speed_five));
            option3.setText(getString(R.string.move_speed_five_half));
            option4.setText(getString(R.string.move_speed_six));
            option5.setText(getString(R.string.move_speed_six_half));
        } else {
            option1.setText(getString(R.string.move_speed_seven));
            option2.setText(getString(R.string.move_speed_seven_half));
            option3.setText(getString(R.string.move_speed_eight));
            option4.setText(getString(R.string.move_speed_eight_half));
            option5.setText(getString(R.string.move_speed_nine));
            option6.setText(getString(R.string.move_speed_nine_half));
            option7.setText(getString(R.string.move_speed_ten));
        }
    }

    /**
     * Any earlier player is stopped and released first, so at most one beep loop plays at a time.
     */
    private void checkBip() {
        if (beep != null) {
            beep.stop();
            beep.release();
            beep = null;
        }
        String selectedSpeed = Hell.getSharedPreference(mActivity)
                .getString("selected_pace_speed", "");
        // The track name is built from the stored text. For example, "5,0 km/h" gives
        // "bip_5_0.mp3", and "10 km/h" gives "bip_10_0.mp3".
        String track = "bip_";
        switch (selectedSpeed) {
            case "4,5 km/h":
                track += "4_5";
                break;
            case "5,0 km/h":
                track += "5_0";
                break;
            case "5,5 km/h":
                track += "5_5";
                break;
            case "6,0 km/h":
                track += "6_0";
                break;
            case "6,5 km/h":
                track += "6_5";
                break;
            case "7,0 km/h":
                track += "7_0";
                break;
            case "7,5 km/h":
                track += "7_5";
                break;
            case "8,0 km/h":
                track += "8_0";
                break;
            case "8,5 km/h":
                track += "8_5";
                break;
            case "9,0 km/h":
                track += "9_0";
                break;
            case "9,5 km/h":
                track += "9_5";
                break;
            case "10 km/h":
                track += "10_0";
                break;
        }
        track += ".mp3";
        // Text that matches no case leaves "bip_.mp3", so no player is created and beep stays null
        // after the release above.
        if (!track.equals("bip_.mp3")) {
            beep = ResHelper.getMediaPlayer(mActivity, track);
            beep.setLooping(true);
            beep.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press releases the player here as well, so onDestroy later finds beep null.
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
        // Like the stopwatch, the beep goes on while the screen is in the background. The player
        // is freed with the screen, whichever way it was left.
        if (beep != null) {
            beep.stop();
            beep.release();
            beep = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the ticker if the stored flag is still true. The shown time includes the time
        // spent away, because it is derived from lastUpdate.
        checkStartTimer();
    }

    @Override
    protected void onPause() {
        // Only the repaint ticker stops here. The flag and timestamps stay as they are, so the
        // stopwatch goes on counting in the background.
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Paints the stored elapsed time at once. When active, it starts a ticker with no initial
     * delay and a 100 ms period; otherwise it sets the button back to its start state.
     */
    private void checkStartTimer() {
        SharedPreferences mPref = Hell.getSharedPreference(mActivity);
        long elapsedTime = mPref.getLong("elapsedTime", 0);
        boolean active = mPref.getBoolean("timerActive", false);
        timerView.setText(Hell.timestampToFormat(elapsedTime));
        if (active) {
            timerStart.setSelected(true);
            timerStart.setText(getString(R.string.stop));
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // Runs on the Timer's own thread and reads the preferences fresh on each tick.
                    // For example, elapsedTime 5,000 with lastUpdate 2,000 ms ago shows 7,000 ms.
                    SharedPreferences mPref = Hell.getSharedPreference(mActivity);
                    // If lastUpdate is missing, its default of now adds zero running time.
                    long lastUpdate = mPref.getLong("lastUpdate", System.currentTimeMillis());
                    long elapsedTime = mPref.getLong("elapsedTime", 0);
                    long currentTime = elapsedTime + (System.currentTimeMillis() - lastUpdate);
                    final String strTime = Hell.timestampToFormat(currentTime);
                    // View changes must happen on the UI thread, so the formatted text is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tick that was posted before the ticker was cancelled would show
                            // an old time over the stopped or reset one, so it is dropped.
                            if (mTimer != null) {
                                timerView.setText(strTime);
                            }
                        }
                    });

                }
            }, 0, 100);
        } else {
            timerStart.setSelected(false);
            timerStart.setText(getString(R.string.start));
        }


    }

    /**
     * Adds the running span into elapsedTime. For example, 5,000 stored and lastUpdate 3,000 ms
     * ago gives 8,000.
     */
    private void pauseTimer() {
        SharedPreferences mPref = Hell.getSharedPreference(mActivity);
        long elapsedTime = mPref.getLong("elapsedTime", 0);
        long lastUpdate = mPref.getLong("lastUpdate", 0);
        long currentTime = System.currentTimeMillis();
        // lastUpdate is moved to now along with the pause, and timerActive is cleared so the next
        // click restarts the count.
        mPref.edit()
                .putLong("elapsedTime", currentTime - lastUpdate + elapsedTime)
                .putLong("lastUpdate", currentTime)
                .putBoolean("timerActive", false)
                .apply();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Zeroes the count and clears the flag. checkStartTimer then paints zero and shows the start
     * label, because the flag is now false.
     */
    private void resetTimer() {
        SharedPreferences mPref = Hell.getSharedPreference(mActivity);
        mPref.edit()
                .putLong("lastUpdate", System.currentTimeMillis())
                .putLong("elapsedTime", 0)
                .putBoolean("timerActive", false)
                .apply();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        // Called after the ticker is cancelled, so no later tick can paint over the zero.
        checkStartTimer();
    }
}
