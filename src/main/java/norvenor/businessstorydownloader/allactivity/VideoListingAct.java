/*
 * Lists the status video paths for HelperExtra.APP_NAME, shows a message when the list is empty,
 * and sets a toolbar Up arrow that returns to the previous screen. onCreate runs init, then
 * initGrid, then loadAd. initGrid depends on the extra and gridView that init sets. Both back
 * routes, the Up arrow and the hardware back key, end in onBackPressed, which plays a slide-out
 * animation.
 */
package norvenor.businessstorydownloader.allactivity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import norvenor.businessstorydownloader.R;
import norvenor.businessstorydownloader.Stuff.HelperExtra;
import norvenor.businessstorydownloader.Stuff.StatusVidExtra;
import norvenor.businessstorydownloader.adapter.VideoAdapter;

import java.util.ArrayList;

/**
 * Activity that lists the paths from getStatusPaths(HelperExtra.APP_NAME) in a two-column grid,
 * with a banner ad.
 */
public class VideoListingAct extends AppCompatActivity {
    Toolbar mToolbar;

    private ArrayList<String> videoPaths = new ArrayList<>();
    VideoAdapter adapter;
    GridView gridView;
    StatusVidExtra extra;
    TextView txt_no_imageview;
    AdView mAdMobAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagelistmain);
        // Each step is wrapped on its own, so an exception in either is dropped and the ad still
        // loads. If init throws before extra or gridView is set, initGrid throws too and is
        // ignored.
        try {
            init();
        } catch (Exception e) {
        }
        try {
            initGrid();
        } catch (Exception e) {

        }
        loadAd();

    }

    private void init() {
        mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called first.
        // Otherwise this line would throw, and the try block in onCreate would swallow the error.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        extra = new StatusVidExtra(this);

        // The list is read only in onCreate, so paths added later do not appear until the activity
        // is created again.
        videoPaths = extra.getStatusPaths(HelperExtra.APP_NAME);
        gridView = findViewById(R.id.gridview);
        txt_no_imageview = findViewById(R.id.txt_no_imageview);
        // false is passed where the saved-item fragments pass true to the same adapter.
        adapter = new VideoAdapter(this, videoPaths, false);
        gridView.setAdapter(adapter);
        // Both branches set visibility, so the message state does not depend on the layout's
        // default.
        if (videoPaths.size() == 0) {
            txt_no_imageview.setVisibility(View.VISIBLE);

        } else {
            txt_no_imageview.setVisibility(View.GONE);
        }

    }

    /**
     * The banner stays hidden until onAdLoaded fires. If the ad never loads, it takes no space in
     * the layout.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobAdView = findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);
        mAdMobAdView.setVisibility(View.GONE);
        mAdMobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                mAdMobAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Unlike the fragments, this grid sets no stretch mode, so the GridView default applies. On a
     * 1080 px screen each column is set to 537 px.
     */
    private void initGrid() {
        //MARGIN
        final int divide = extra.getScreenWidth() - 6;
        //PX
        int width = divide / 2;
        gridView.setNumColumns(2);
        gridView.setColumnWidth(width);
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden after super.onBackPressed, so it applies to the exit that
        // call has just started. Any exception from the override is ignored.
        super.onBackPressed();
        try {
            overridePendingTransition(R.anim.aniright_in, R.anim.right_outani);
        } catch (Exception e) {

        }
    }
}
