/*
 * Lets the user choose between two pace categories, fast walk and slow run, each of which opens
 * SelectSpeed for a result. The screen highlights the button that matches the speed stored in
 * shared preferences under "selected_pace_speed". initViews wires the top bar, two info icons that
 * show HTML dialogs, and the two option buttons, and then calls checkSelectedSpeed so the
 * highlight reflects the stored value as soon as the screen opens. When SelectSpeed returns with
 * request code C.SELECT_SPEED, onActivityResult runs the check again.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.data.C;
import it.jalmetro.vitaattiva.helpers.Hell;

public class PaceSpeed extends AAActivity
{
    private static final String TAG = "PaceSpeed";

    /**
     * These two are fields because setSelected and resetSelection toggle them after initViews
     * returns. The info icons stay local because only their own listeners use them.
     */
    private Button option4, option5;
    private Activity mActivity = PaceSpeed.this;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_pace_speed );

        initViews();
    }

    private void initViews()
    {
        TopBar topBar = findViewById( R.id.pace_topbar );
        topBar.setOnClickListener( TopBar.Item.LeftImage, new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                PaceSpeed.this.finish();
                PaceSpeed.this.overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });

        topBar.setOnClickListener( TopBar.Item.RightImage, new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                Intent intent = new Intent( mActivity, InfoActivity.class );
                intent.putExtra( "filename", PaceSpeed.this.getString(R.string.document_name_i_speed) );
                startActivity( intent );
                PaceSpeed.this.overridePendingTransition( R.anim.enter_from_right, R.anim.no_anim );
            }
        });

        option4 = findViewById(R.id.pace_speed_option4);
        option5 = findViewById(R.id.pace_speed_option5);

        ImageView urbanInfo4 = findViewById( R.id.pace_speed_option_info4 );
        ImageView urbanInfo5 = findViewById( R.id.pace_speed_option_info5 );

        urbanInfo4.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v)
            {
                // Each tap builds a new dialog: it inflates dialog_info_html, loads the fast walk
                // asset into its WebView at the shared text zoom, and adds an OK button that
                // dismisses it.
                AlertDialog.Builder b = new AlertDialog.Builder( mActivity );
                LayoutInflater layoutInflaterAndroid = PaceSpeed.this.getLayoutInflater();
                View layout = layoutInflaterAndroid.inflate( R.layout.dialog_info_html, null);

                WebView data = (WebView) layout.findViewById(R.id.dialog_info_data);
                WebSettings webSett = data.getSettings();
                webSett.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
                data.loadUrl( "file:///android_asset/"+PaceSpeed.this.getString( R.string.document_name_i_btn_fast_walk ));

                b.setView( layout );

                b.setPositiveButton(PaceSpeed.this.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = b.create();
                alert.show();
            }
        });

        urbanInfo5.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v)
            {
                AlertDialog.Builder b = new AlertDialog.Builder( mActivity );
                LayoutInflater layoutInflaterAndroid = PaceSpeed.this.getLayoutInflater();
                View layout = layoutInflaterAndroid.inflate( R.layout.dialog_info_html, null);

                WebView data = (WebView) layout.findViewById(R.id.dialog_info_data);
                WebSettings webSett = data.getSettings();
                webSett.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
                // This is identical to the fast walk dialog above except for the asset's string
                // resource.
                data.loadUrl( "file:///android_asset/"+PaceSpeed.this.getString( R.string.document_name_i_btn_slow_run ));

                b.setView( layout );

                b.setPositiveButton(PaceSpeed.this.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = b.create();
                alert.show();
            }
        });

        option4.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent intent = new Intent( mActivity, SelectSpeed.class );
                // The "speed_option" extra tells SelectSpeed which category was tapped. Its values
                // are string literals, so any change must be matched where the extra is read.
                intent.putExtra( "speed_option", "SPEED_FAST_WALK" );
                // Both options use the same request code, so onActivityResult cannot tell which one
                // was chosen. It simply re-reads the stored preference.
                startActivityForResult( intent, C.SELECT_SPEED );
                overridePendingTransition( R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        option5.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent intent = new Intent( mActivity, SelectSpeed.class );
                intent.putExtra( "speed_option", "SPEED_SLOW_RUN" );
                startActivityForResult( intent, C.SELECT_SPEED );
                overridePendingTransition( R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        // Runs last, after option4 and option5 are assigned. Calling it earlier would pass null
        // fields to setSelected or resetSelection and throw.
        checkSelectedSpeed();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right );
    }

    /**
     * Clears both buttons and then selects v, so at most one button is highlighted at a time. For
     * example, setSelected(option5) leaves option4 unselected and option5 selected.
     */
    private void setSelected( View v )
    {
        option4.setSelected( false );
        option5.setSelected( false );

        v.setSelected( true );
    }

    /**
     * Clears both buttons. It is used when the stored value matches neither category, including
     * the empty default.
     */
    private void resetSelection()
    {
        option4.setSelected( false );
        option5.setSelected( false );
    }

    private void checkSelectedSpeed()
    {
        // When the key has never been stored, the default "" falls through to the default branch,
        // so neither button is highlighted.
        String selectedSpeed = Hell.getSharedPreference( mActivity ).getString( "selected_pace_speed", "" );
        // Matching is on exact text: comma decimal separator plus " km/h", as in "5,0 km/h". "5.0
        // km/h" or "5 km/h" would not match, and "10 km/h" has no decimal part. Values from 4,5 to
        // 6,5 map to fast walk, and 7,0 to 10,5 map to slow run.
        switch( selectedSpeed )
        {
            case "4,5 km/h":
            case "5,0 km/h":
            case "5,5 km/h":
            case "6,0 km/h":
            case "6,5 km/h":
                setSelected( option4 );
                break;
            case "7,0 km/h":
            case "7,5 km/h":
            case "8,0 km/h":
            case "8,5 km/h":
            case "9,0 km/h":
            case "9,5 km/h":
            case "10 km/h":
            case "10,5 km/h":
                setSelected( option5 );
                break;
            default:
                resetSelection();
                break;
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // resultCode and data are not checked, so a cancelled SelectSpeed still triggers the
        // check. In that case the highlight simply shows whatever value was stored before.
        if( requestCode == C.SELECT_SPEED )
        {
            checkSelectedSpeed();
        }
    }
}
