/*
 * Builds the home screen: a top bar with an info button, a sponsor carousel, and a set of image
 * buttons that each open another screen. initViews reads two parallel string arrays, turns the
 * names into drawable ids, and stores them with the links in static fields. The nested
 * SponsorFragment reads those fields by page position. ImageAdapter creates one fragment per
 * drawable. A Timer started in onResume and cancelled in onPause advances the pager every three
 * seconds, wrapping from the last page to the first.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalmetro.vitaattiva.cc.AAActivity;
import it.jalmetro.vitaattiva.cc.TopBar;
import it.jalmetro.vitaattiva.helpers.Hell;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Home extends AAActivity{

    private static final String TAG = "Home";

    /**
     * Held so that anonymous listeners, where this is the listener object, can pass the activity
     * as the Context for intents and dialogs.
     */
    private  Activity mActivity = this;

    /**
     * Static so that SponsorFragment, a static nested class with no reference to the activity, can
     * read them. initViews fills them before the pager adapter creates any page. Index i of
     * imageNames, imageResList and imageLinks always describes the same sponsor.
     */
    public static String[] imageNames = null;
    public static List<Integer> imageResList = null;
    public static String[] imageLinks = null;

    private TopBar topBar = null;
    private ImageView bestBestIcon = null;
    private ViewPager mPager;
    private ImageAdapter mAdapter;
    private ImageView sloganArrow = null;
    private ImageView homeOp1 = null;
    private ImageView homeOp2 = null;
    private ImageView homeOp3 = null;
    private ImageView homeOp3_2 = null;
    private ImageView homeOp4 = null;
    private ImageView homeOp5 = null;
    private ImageView alarmBtn = null;
    /**
     * Created anew in each onResume and cancelled in onPause, so the pager only auto-advances
     * while the activity is in the foreground. A cancelled Timer cannot be scheduled again, hence
     * the new instance each time.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        initViews();
    }

    private void initViews() {

        topBar = (TopBar) findViewById(R.id.home_topbar);
        // The right image of the top bar opens InfoActivity on the home info document, sliding it
        // in from the right.
        topBar.setOnClickListener(TopBar.Item.RightImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, InfoActivity.class);
                intent.putExtra("filename", getString(R.string.document_name_i_home));
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        bestBestIcon = (ImageView) findViewById(R.id.home_main_icon);

        // The two arrays are parallel: the drawable name at a position and the link at the same
        // position belong to one sponsor page.
        imageNames = getResources().getStringArray(R.array.home_sponsor_items);
        imageLinks = getResources().getStringArray(R.array.home_sponsor_links);
        Hell.d(TAG, "imageNames = "+imageNames.toString());
        imageResList = new ArrayList<Integer>();
        // Each name is looked up at runtime as a drawable in this package, so the list keeps the
        // same order as the names.
        for (String imageName : imageNames) {
            imageResList.add(getResources().getIdentifier(imageName , "drawable", getPackageName()));
        }
        Hell.d(TAG, "imagesList = "+imageResList.toString());

        mPager = (ViewPager)findViewById(R.id.home_sponsor_pager);
        // The page count comes from the resolved list, so pages 0 to size-1 map directly onto
        // imageResList and imageLinks.
        mAdapter = new ImageAdapter(getSupportFragmentManager(), imageResList.size());
        mPager.setAdapter(mAdapter);

        sloganArrow = (ImageView) findViewById(R.id.home_slogan_arrow);
        // The slogan arrow shows a dialog built on the dialog_info layout with only the
        // work-in-progress title. The message view is hidden, and the close button dismisses the
        // dialog.
        sloganArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                String title = getString(R.string.work_in_progress);

                View view = getLayoutInflater().inflate(R.layout.dialog_info, null, false);
                TextView t = (TextView) view.findViewById(R.id.di_title);
                TextView m = (TextView) view.findViewById(R.id.di_message);
                t.setText(title);
                m.setVisibility(View.GONE);
                builder.setView(view);

                builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });

        homeOp1 = (ImageView) findViewById(R.id.home_main_btn_1);
        homeOp2 = (ImageView) findViewById(R.id.home_main_btn_2);
        homeOp3 = (ImageView) findViewById(R.id.home_main_btn_3);
        homeOp3_2 = (ImageView) findViewById(R.id.home_main_btn_3_2);
        homeOp4 = (ImageView) findViewById(R.id.home_main_btn_4);
        homeOp5 = (ImageView) findViewById(R.id.home_main_btn_5);
        alarmBtn = (ImageView) findViewById(R.id.home_main_btn_alarm);

        // The main icon hands the logo link from resources to whatever app handles ACTION_VIEW for
        // that URI.
        bestBestIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.home_logo_link)));
                startActivity(intent);
            }
        });

        // Each of these buttons starts its own activity with enter_from_right over no_anim. This
        // pairs with the exit_from_right that InfoActivity and MostUsedFormula play when they
        // close.
        homeOp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cityIntent = new Intent(mActivity, CremoniniInforma.class);
                startActivity(cityIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        homeOp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent paceIntent = new Intent(mActivity, PaceSpeed.class);
                startActivity(paceIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        homeOp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dataIntent = new Intent(mActivity, MyData.class);
                startActivity(dataIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        homeOp5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent blisterIntent = new Intent(mActivity, ChooseBlister.class);
                startActivity(blisterIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        homeOp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, BlisterReports.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        alarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, Alarms.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        homeOp3_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, BlisterRewards.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTimer = new Timer();
        // The first run comes 3000 ms after resuming, then every 3000 ms. TimerTask runs on the
        // timer's background thread, so the pager is moved through runOnUiThread, because views
        // may only be changed on the UI thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Advance the sponsor pager on the UI thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        // With zero or one page there is nothing to rotate. Otherwise the pager
                        // wraps: with four images, position 3 goes back to 0 and any lower
                        // position moves forward by one.
                        if (mPager != null && imageResList.size() > 1) {
                            int position = mPager.getCurrentItem();
                            if (position == imageResList.size() - 1) {
                                mPager.setCurrentItem(0);
                            }
                            else {
                                mPager.setCurrentItem(position + 1);
                            }
                        }
                    }
                });
            }
        }, 3000, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops the scheduled rotation; the next onResume creates a fresh Timer.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Builds one SponsorFragment per position. As a FragmentStatePagerAdapter it may destroy pages
     * that scroll out of view and later recreate them from their saved arguments.
     */
    public static class ImageAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImageAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            return SponsorFragment.newInstance(position);
        }
    }


    public static class SponsorFragment extends Fragment {
        private static final String IMAGE_DATA_EXTRA = "resId";
        private ImageView mImageView;
        private int mImageNum;

        /**
         * The position travels in the fragment's arguments Bundle rather than through a
         * constructor. It therefore survives when the framework recreates the fragment with its
         * no-argument constructor.
         */
        public static SponsorFragment newInstance(int imageNum) {
            final SponsorFragment frag = new SponsorFragment();
            final Bundle args = new Bundle();
            args.putInt(IMAGE_DATA_EXTRA, imageNum);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View v = inflater.inflate(R.layout.pager_home_sponsors, container, false);
            // Kept in a field because the image and the click handler are set later, in
            // onActivityCreated.
            mImageView = (ImageView) v.findViewById(R.id.pager_home_sponsors_image);
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Runs after the activity's onCreate, so initViews has already filled the static
            // lists. The fragment's position picks both the drawable shown and, on click, the link
            // at the same index.
            final int resId = imageResList.get(mImageNum);
            mImageView.setImageResource(resId);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageLinks[mImageNum]));
                    startActivity(intent);
                }
            });
        }
    }
}
