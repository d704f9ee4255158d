/*
 * Shows a menu screen whose seven option buttons each open another screen, and whose paired info
 * icons each show a dialog with an HTML page from the app's assets. onCreate sets the layout
 * first, and then initViews looks up every view and attaches its listener. The top bar's left
 * image closes the screen, and its right image opens InfoActivity with a "filename" extra. All
 * seven info icons share buildHtmlDialog, passing it an asset file name read from a string
 * resource. Leaving by the top bar or by the back button plays the same exit animation.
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

public class MyData extends AAActivity
{
    private TopBar topBar;
    private Button option2, option3, option4, option5, option6, option7, option8;
    private ImageView info2, info3, info4, info5, info6, info7, info8;
    /**
     * Holds this instance as the Context for intents and for the dialog builder. It is read only
     * inside click listeners, which run after the activity is fully created.
     */
    private Activity mActivity = MyData.this;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because findViewById returns null until the layout is set,
        // and the setOnClickListener calls would then throw NullPointerException.
        setContentView(R.layout.activity_my_data);
        initViews();
    }

    private void initViews() {
        topBar = findViewById(R.id.my_data_topbar);
        topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.this.finish();
                // Called right after finish so that the closing uses these animations: no_anim for
                // the screen underneath and exit_from_right for this one.
                MyData.this.overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });

        topBar.setOnClickListener(TopBar.Item.RightImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filename = MyData.this.getString(R.string.document_name_i_my_data);
                Intent cityIntent = new Intent(mActivity, InfoActivity.class);
                // The key is a plain string literal, so renaming it here must be matched wherever
                // the extra is read.
                cityIntent.putExtra("filename", filename);
                MyData.this.startActivity(cityIntent);
                MyData.this.overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim );
            }
        });

        // Option button n pairs with info icon n, and the numbering in this screen runs from 2 to
        // 8.
        option2 = findViewById(R.id.my_data_option2);
        option3 = findViewById(R.id.my_data_option3);
        option4 = findViewById(R.id.my_data_option4);
        option5 = findViewById(R.id.my_data_option5);
        option6 = findViewById(R.id.my_data_option6);
        option7 = findViewById(R.id.my_data_option7);
        option8 = findViewById(R.id.my_data_option8);

        info2 = findViewById(R.id.my_data_option_info2);
        info3 = findViewById(R.id.my_data_option_info3);
        info4 = findViewById(R.id.my_data_option_info4);
        info5 = findViewById(R.id.my_data_option_info5);
        info6 = findViewById(R.id.my_data_option_info6);
        info7 = findViewById(R.id.my_data_option_info7);
        info8 = findViewById(R.id.my_data_option_info8);

        // Every option opens its screen with startActivity, so nothing comes back to this
        // activity. Each one uses enter_from_right for the new screen and no_anim for this one.
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent genderIntent = new Intent(MyData.this.mActivity, GenderWeight.class);
                startActivity(genderIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.this.buildHtmlDialog(MyData.this.getString(R.string.document_name_i_btn_my_data_op2));
            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent paceIntent = new Intent(MyData.this.mActivity, PTHeartRateMonitor.class);
                startActivity(paceIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        info3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.this.buildHtmlDialog(MyData.this.getString(R.string.document_name_i_btn_my_data_op3));
            }
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TestPamAcoustic.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        info4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.this.buildHtmlDialog(MyData.this.getString(R.string.document_name_i_btn_my_data_op4));
            }
        });
        option5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyData.this.mActivity, SpeedConversion.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        info5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.this.buildHtmlDialog(MyData.this.getString(R.string.document_name_i_btn_my_data_op5));
            }
        });
        option6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyData.this.mActivity, PaceTestRegistration.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        info6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.this.buildHtmlDialog(MyData.this.getString(R.string.document_name_i_btn_my_data_op6));
            }
        });
        option7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cityIntent = new Intent(MyData.this.mActivity, DistanceToTime.class);
                startActivity(cityIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        info7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.this.buildHtmlDialog(MyData.this.getString(R.string.document_name_i_btn_my_data_op7));
            }
        });
        option8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the top bar's right image, this option passes both a "title" and a
                // "filename" extra to InfoActivity.
                Intent cityIntent = new Intent(MyData.this.mActivity, InfoActivity.class);
                cityIntent.putExtra("title", MyData.this.getString(R.string.decalogue));
                cityIntent.putExtra("filename", MyData.this.getString(R.string.document_name_i_decalogue));
                startActivity(cityIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        info8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.this.buildHtmlDialog(MyData.this.getString(R.string.document_name_i_btn_my_data_op8));
            }
        });
    }
    private void buildHtmlDialog(String fileName){

        AlertDialog.Builder b = new AlertDialog.Builder( mActivity );
        LayoutInflater layoutInflaterAndroid = MyData.this.getLayoutInflater();
        // The root is null because the dialog supplies the parent once setView is called. As a
        // result, the layout parameters on the XML root are not applied.
        View layout = layoutInflaterAndroid.inflate( R.layout.dialog_info_html, null);

        WebView data = (WebView) layout.findViewById(R.id.dialog_info_data);
        WebSettings webSett = data.getSettings();
        // Text zoom is a percentage taken from an integer resource. The same resource is used by
        // the other screens' WebViews, so HTML text sizes match across them.
        webSett.setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
        data.loadUrl( "file:///android_asset/"+fileName );

        b.setView(layout);

        b.setPositiveButton(MyData.this.getString(android.R.string.ok),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = b.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right );
    }
}
