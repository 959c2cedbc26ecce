/*
 * Lists the image files found by StatusExtra under the folder chosen on the home screen, in a
 * two-column grid backed by ImageAdapter, and shows an empty-state text when there are none. The
 * folder is read once, when the screen is created, so a change of choice on the home screen shows
 * here the next time this screen opens. The banner ad is hidden until it loads, and back
 * navigation, including the toolbar arrow, plays the reverse slide animation.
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
import norvenor.businessstorydownloader.Stuff.StatusExtra;
import norvenor.businessstorydownloader.adapter.ImageAdapter;

import java.util.ArrayList;

public class ImageListAct extends AppCompatActivity {
    ImageAdapter imageAdapter;
    private ArrayList<String> imageList = new ArrayList();

    GridView gridView;
    AdView mAdMobAdView;

    StatusExtra imageExtra;
    Toolbar mToolbar;
    TextView txt_no_imageview;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_imagelistmain);
        // Any exception in init is swallowed, so the screen may stay blank but loadAd still runs.
        try {
            init();
        } catch (Exception unused) {
        }
        loadAd();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobAdView = findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);
        // Kept gone until onAdLoaded fires, so a failed ad takes no space.
        mAdMobAdView.setVisibility(View.GONE);
        mAdMobAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);

            }
        });
    }

    private void init() {
        mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageExtra = new StatusExtra(this);

        // HelperExtra.APP_NAME is the folder the home screen's spinner last set.
        imageList = imageExtra.getStatusPaths(HelperExtra.APP_NAME);
        gridView = findViewById(R.id.gridview);
        txt_no_imageview = findViewById(R.id.txt_no_imageview);
        // false is passed on by the adapter as "issaved" to the pager, marking these items as not
        // yet saved.
        imageAdapter = new ImageAdapter(ImageListAct.this, imageList, false);
        gridView.setAdapter(imageAdapter);
        if (imageList.size() == 0) {
            txt_no_imageview.setVisibility(View.VISIBLE);
        } else {
            txt_no_imageview.setVisibility(View.GONE);
        }

        // Each column is half the display width minus 6 pixels; for a 1080-pixel display that is
        // (1080 - 6) / 2 = 537.
        int width = (imageExtra.getDisplayWidth() - 6) / 2;
        gridView.setNumColumns(2);
        gridView.setColumnWidth(width);
        // Leftover width goes into the columns rather than the gaps.
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // The toolbar's up arrow is routed through onBackPressed so it plays the same exit
        // animation as the back key.
        onBackPressed();
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Plays the slide-out animation, the reverse of the one used to open this screen.
            overridePendingTransition(R.anim.aniright_in, R.anim.right_outani);
        } catch (Exception unused) {
        }
    }

    private void initGridFibe() {

    }
}
