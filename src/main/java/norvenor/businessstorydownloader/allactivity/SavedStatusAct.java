/*
 * Shows the saved statuses on a three-page ViewPager: all of them, images only and videos only.
 * Each page is a fragment made by the adapter from its own newInstance method, and the tab title
 * for a page comes from the same position. The toolbar's up arrow goes through onBackPressed, so
 * both ways out use the same slide animation.
 */
package norvenor.businessstorydownloader.allactivity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import norvenor.businessstorydownloader.R;

/**
 * The saved statuses on three pages: all of them, the images and the videos.
 */
public class SavedStatusAct extends AppCompatActivity {
    Toolbar mToolbar;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_status);
        mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pager = findViewById(R.id.viewpager);
        pager.setAdapter(new SavedPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.aniright_in, R.anim.right_outani);
    }

    /**
     * A state pager adapter can destroy pages that are off screen and keep their saved state, so
     * each fragment must rebuild its list when it is made again.
     */
    class SavedPagerAdapter extends FragmentStatePagerAdapter {

        SavedPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 is all, 1 is images, and any other position falls to videos; getCount
            // keeps positions within 0 to 2.
            if (position == 0) {
                return SavedStatusFragment.newInstance();
            } else if (position == 1) {
                return SavedImageFrag.newInstance();
            }
            return SavedVideoFrag.newInstance();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed by position, so this order must match getItem's; a position past 2 would
            // throw ArrayIndexOutOfBoundsException.
            int[] titles = {R.string.all, R.string.images, R.string.videos};
            return getString(titles[position]);
        }
    }
}
