/*
 * Shows a swipeable full-screen pager over a list of local media paths passed in by the launching
 * intent, opening at a given index, with buttons to save a copy, share, repost or delete the
 * current item. Each page is built by the inner adapter as a video or image fragment, chosen by
 * file extension. The current index mPosition is updated on every page change, and every button
 * handler reads it to pick the file. Counters and a first-ad flag kept in HelperExtra decide when
 * an interstitial ad appears after saving, deleting, sharing, reposting or leaving; opening or
 * closing that ad resets them.
 */
package norvenor.businessstorydownloader.allactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import norvenor.businessstorydownloader.R;
import norvenor.businessstorydownloader.Stuff.HelperExtra;
import norvenor.businessstorydownloader.Stuff.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImagePagerAct extends AppCompatActivity {
    ViewPager pager;
    CustomPagerAdapter pagerAdapter;
    public String mDownloadURL;
    /**
     * Absolute file paths of the paged items, replaced by the intent's "images" list; init hands
     * this same list object to the pager adapter, so removing an entry here also changes the
     * adapter's count.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Index of the page on screen, starting from the intent's "position" extra; the download,
     * share, repost and delete handlers all use the file at this index.
     */
    int mPosition=0;
    Toolbar mToolbar;
    TextView aTexDownload,aTexShare,aTexRepost,aTexPageNumber,aTexDelete;
    TextView txt_back;
    InterstitialAd mInterstitialAd;
    AdView mAdMobAdView;
    /**
     * True when the list holds already saved files; init then offers Delete instead of Download.
     */
    boolean isSaved=false;
    /**
     * Static flag set to true after a successful copy; this class only ever sets it.
     */
    public static boolean isSavedImg=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);
        // Without extras the defaults stand: index 0, not-saved mode and the empty list.
        if(getIntent().getExtras() != null)
        {
            mDownloadURL=getIntent().getStringExtra("url");
            mPosition=getIntent().getIntExtra("position",0);
            imageList=getIntent().getStringArrayListExtra("images");
            isSaved=getIntent().getBooleanExtra("issaved",false);
        }
        // init must run before setEventClick, because the listeners are attached to views it
        // looks up.
        init();
        loadAd();
        setEventClick();
        loadInterstitialAd();
    }

    private void init() {
        mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        aTexDownload=findViewById(R.id.txt_download);
        aTexShare=findViewById(R.id.txt_share);
        aTexRepost=findViewById(R.id.txt_repost);
        aTexPageNumber=findViewById(R.id.txt_page_number);
        aTexDelete=findViewById(R.id.txt_delete);
        txt_back = findViewById(R.id.txt_back);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (isSaved)
        {
            aTexDelete.setVisibility(View.VISIBLE);
            aTexDownload.setVisibility(View.GONE);
        }
        else
        {
            aTexDelete.setVisibility(View.GONE);
            aTexDownload.setVisibility(View.VISIBLE);
        }



        pager =  findViewById(R.id.viewpager);
        pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), this, imageList);
        pager.setAdapter(pagerAdapter);
        // The page label is one-based: opening at index 2 of a 5-item list shows "3/5".
        pager.setCurrentItem(mPosition);
        aTexPageNumber.setText(String.valueOf(mPosition + 1) + "/" + String.valueOf(imageList.size()));
        // adCounterImage counts the opening view plus each later page selection; onBackPressed
        // shows an ad once it exceeds 10.
        HelperExtra.adCounterImage++;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition=position;
                aTexPageNumber.setText(String.valueOf(mPosition + 1) + "/" + String.valueOf(imageList.size()));
                HelperExtra.adCounterImage++;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Rotates each page about its vertical axis in proportion to its offset: the centred page
        // (0) stays flat, a page fully to the right (1) is turned -30 degrees and one fully to the
        // left (-1) +30.
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setRotationY(position * -30);
            }
        });

    }

    private void setEventClick() {

        aTexDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // getFilename returns null when a file of that name already exists in the save
                    // folder, which is reported as already saved; otherwise it returns the
                    // destination to copy into.
                    File destination=getFilename(imageList.get(mPosition));
                    File source=new File(imageList.get(mPosition));
                    if (destination==null)
                    {
                        HelperExtra.showToast(ImagePagerAct.this,"Status Already Saved !",Toast.LENGTH_LONG);
                    }
                    else {
                        copyFile(source,destination);
                    }
                } catch (FileNotFoundException e) {
                    // Failures from getFilename, such as createNewFile throwing, are only logged
                    // here; copyFile reports its own failures with a toast.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });

        aTexShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File mFile=new File(imageList.get(mPosition));
                // FileProvider turns the file path into a content URI under the authority
                // "<package name>.provider", which the receiving app reads through the granted
                // read permission.
                Uri uri = FileProvider.getUriForFile(ImagePagerAct.this,getApplicationContext().getPackageName() + ".provider",mFile);
                // Each share counts toward the ad gate: if the first-ad flag is set or the counter
                // now exceeds 4 (the fifth action after a reset), a loaded interstitial is shown
                // and the share waits until it closes; otherwise it shares at once.
                HelperExtra.adCounterSaveShare++;
                if (HelperExtra.isAdOpenedFirst || HelperExtra.adCounterSaveShare>4)
                {
                    if (mInterstitialAd.isLoaded())
                    {
                        showAdSharepost(uri,true);
                    }
                    else
                    {
                        shareImage(uri);
                    }
                }
                else {
                    shareImage(uri);
                }


            }
        });
        aTexRepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File mFile=new File(imageList.get(mPosition));
                Uri uri = FileProvider.getUriForFile(ImagePagerAct.this,getApplicationContext().getPackageName() + ".provider",mFile);
                // Same gate as share; passing false makes the deferred action a repost.
                HelperExtra.adCounterSaveShare++;
                if (HelperExtra.isAdOpenedFirst || HelperExtra.adCounterSaveShare>4)
                {
                    if (mInterstitialAd.isLoaded())
                    {
                        showAdSharepost(uri,false);
                    }
                    else
                    {
                        repostImage(uri);
                    }
                }
                else {
                    repostImage(uri);
                }

            }
        });

        aTexDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAlert();
            }
        });
    }

    public void shareImage(Uri uri) {

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type comes from the path's extension, the same .mp4/.3gp test the adapter uses
        // to pick a video page.
        if(uri.toString().endsWith(".mp4") || uri.toString().endsWith(".3gp")) {
            shareIntent.setType("video/*");
        } else {
            shareIntent.setType("image/*");
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share"));

    }

    /**
     * Sends the item as an image to one fixed target package through a chooser; a null URI sends
     * nothing.
     */
    public void repostImage(Uri mImagePath) {
        if (mImagePath != null) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, mImagePath);
            share.setType("image/*");
            share.setPackage("com.whatsapp");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share this story to WhatsApp.."));
        }
    }

    /**
     * Only a Yes answer deletes, and the file is looked up from mPosition when Yes is tapped, not
     * when the dialog opens.
     */
    private void showDeleteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                File toDeleteFile = new File(imageList.get(mPosition));



                deleteImage(toDeleteFile);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Takes the last path segment as the name, e.g. ".../Statuses/abc.jpg" gives "abc.jpg"; a path
     * without a slash is used whole because lastIndexOf returns -1. With external storage mounted
     * the target is in a folder named by the app_name string under the external storage root;
     * otherwise it is the same relative path under the internal files directory. Returns null if
     * the target already exists.
     */
    public File getFilename(String mFilename) throws IOException {
        File file=null;
        String filename = mFilename.substring(mFilename.lastIndexOf("/") + 1);


        if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
            File file2 = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            file = new File(file2.getAbsolutePath() + "/" + filename);
            if(!file2.exists()) {
                // mkdir creates only this last folder level; if that fails, createNewFile below
                // throws an IOException, which the download handler catches.
                file2.mkdir();
            }
            if (file.exists()){

                return null;

            }
            // The empty file created here is filled by copyFile; if copying fails copyFile deletes
            // it, so a later attempt is not reported as already saved.
            file.createNewFile();
        } else {
            file = new File(getFilesDir(), getString(R.string.app_name) + "/" + filename);
            if(file.exists()){
                return null;
            }


            file.getParentFile().mkdirs();
        }

        return file;
    }
    /**
     * Streams src into dst in 1 KB chunks, and try-with-resources closes both streams even on
     * failure. Any failure deletes the partial dst, shows a toast and returns before the success
     * steps below.
     */
    public void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (FileNotFoundException ex) {
            dst.delete();
            HelperExtra.showToast(ImagePagerAct.this,"Problem occurred while saving",Toast.LENGTH_LONG);
            return;
        } catch (Exception e) {
            dst.delete();
            HelperExtra.showToast(ImagePagerAct.this,"Problem occurred while saving",Toast.LENGTH_LONG);
            return;
        }


        // After a successful copy: set the static flag, make the media scanner index the new file
        // so galleries list it, then count the save toward the ad gate.
        isSavedImg = true;
        HelperExtra.showToast(ImagePagerAct.this,"Saved Successfully",Toast.LENGTH_LONG);
        // From API 19 the single file is scanned directly; older versions get a media-mounted
        // broadcast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(this, new String[]{dst.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });

        }
        else {
            sendBroadcast(new Intent( Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(dst)));
        }
        HelperExtra.adCounterSaveShare++;
        if (HelperExtra.isAdOpenedFirst || HelperExtra.adCounterSaveShare>4)
        {
            showAdSave();
        }
    }
    /**
     * A missing file only shows an error toast and leaves the list unchanged; otherwise the file
     * is deleted and callBroadCast updates the media store, list and pager.
     */
    public void deleteImage(File fileToDelete)
    {
        if (fileToDelete.exists())
        {
            fileToDelete.delete();
            callBroadCast(fileToDelete);
        }
        else {
            HelperExtra.showToast(ImagePagerAct.this,"Problem occured while deleting",Toast.LENGTH_LONG);
        }

    }
    /**
     * Rescans the deleted path so the media store drops it, then removes the current entry from
     * the shared list and refreshes the pager; because the adapter returns POSITION_NONE, every
     * page is rebuilt from the shortened list. Deleting the last remaining item closes the
     * activity; any other delete counts toward the ad gate.
     */
    public void callBroadCast(File myFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(ImagePagerAct.this, new String[] { myFile.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });

        }
        else {
            sendBroadcast(new Intent( Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(myFile)));
        }

        HelperExtra.adCounterSaveShare++;
        HelperExtra.showToast(ImagePagerAct.this,"Deleted",Toast.LENGTH_LONG);
        imageList.remove(mPosition);
        // E.g. deleting index 1 of 3 items leaves 2 and shows "2/2".
        aTexPageNumber.setText(String.valueOf(mPosition + 1) + "/" + String.valueOf(imageList.size()));
        pagerAdapter.notifyDataSetChanged();
        if (imageList.size()==0)
        {
            onBackPressed();
        }
        else if (HelperExtra.isAdOpenedFirst || HelperExtra.adCounterSaveShare>4)
        {
            showAdSave();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back button, including its transition and ad check.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {

        // Any exception from the transition override is swallowed so leaving still completes.
        super.onBackPressed();
        try {
            overridePendingTransition(R.anim.aniright_in,R.anim.right_outani);
        }
        catch (Exception e)
        {

        }
        // E.g. opening on one item and swiping 10 times gives adCounterImage 11, so an ad is shown
        // on leaving.
        if (HelperExtra.isAdOpenedFirst || HelperExtra.adCounterImage>10)
        {
            showAdSave();
        }

    }
    /**
     * Holds the activity's list object, so deletions made there change getCount and the pages
     * built.
     */
    public class CustomPagerAdapter extends FragmentStatePagerAdapter {

        TouchImageView imgFull;
        ArrayList<String> mImagePaths;
        private Context mContext;

        public CustomPagerAdapter(@NonNull FragmentManager fm, Context context, ArrayList<String> mimagePaths) {
            super(fm);
            this.mContext = context;
            this.mImagePaths = mimagePaths;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // .mp4 or .3gp paths become a VideoPlayerFragment with the path under "vidurl";
            // anything else becomes an ImagePagerFragment under "picurl".
            if (mImagePaths.get(position).endsWith(".mp4") || mImagePaths.get(position).endsWith(".3gp")) {
                Bundle b = new Bundle();
                b.putString("vidurl", mImagePaths.get(position));
                VideoPlayerFragment fr = new VideoPlayerFragment();
                fr.setArguments(b);
                return fr;

            } else {
                Bundle b = new Bundle();
                b.putString("picurl", mImagePaths.get(position));
                ImagePagerFragment fr = new ImagePagerFragment();
                fr.setArguments(b);
                return fr;
            }
        }

        @Override
        public int getCount() {
            return mImagePaths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as gone on each data change, so after a
            // delete all pages are recreated from the current list instead of showing stale
            // fragments.
            return POSITION_NONE;
        }


    }

    /**
     * Starts loading the interstitial at the end of onCreate; both show paths check isLoaded
     * before showing it.
     */
    public void loadInterstitialAd()
    {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * The banner stays hidden until its first ad arrives, so no empty ad space is shown.
     */
    private void loadAd()
    {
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
     * Shows the interstitial only if one has finished loading; if not, nothing appears and the
     * counters stay as they are until a later trigger.
     */
    private void showAdSave()
    {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        // Opening or closing the ad clears the first-ad flag and both counters, so the next ad
        // needs new activity; closing also requests a fresh ad for the next trigger.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                HelperExtra.isAdOpenedFirst=false;
                HelperExtra.adCounterImage=0;
                HelperExtra.adCounterSaveShare=0;

                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);


            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                HelperExtra.isAdOpenedFirst=false;
                HelperExtra.adCounterImage=0;
                HelperExtra.adCounterSaveShare=0;

            }
        });
    }

    /**
     * The share handlers call this only with a loaded ad; the share or repost is held back until
     * the ad closes and then runs with the captured URI, with shareClosed true for share and false
     * for repost.
     */
    private void showAdSharepost(final Uri uri, final boolean shareClosed) {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                HelperExtra.isAdOpenedFirst=false;
                HelperExtra.adCounterImage=0;
                HelperExtra.adCounterSaveShare=0;
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                if (shareClosed){
                    if (uri!=null)
                    {
                        shareImage(uri);
                    }
                }
                else {
                    if (uri!=null)
                    {
                        repostImage(uri);
                    }
                }

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                HelperExtra.isAdOpenedFirst=false;
                HelperExtra.adCounterImage=0;
                HelperExtra.adCounterSaveShare=0;
            }
        });

    }
}
