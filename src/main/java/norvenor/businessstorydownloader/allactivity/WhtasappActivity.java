/*
 * Builds a chat link for a number chosen with a country-code picker and an optional message, and
 * opens it in the com.whatsapp app. onCreate sets up the toolbar, views, picker accessibility
 * text, a banner ad and an interstitial. Each tap on save either shows the interstitial or sends
 * at once; after a shown ad, the send happens in its onAdClosed callback. The shared
 * HelperExtra.isAdOpenedDirectMsg flag decides whether the ad comes first. The stored country code
 * from PrefManager preselects the picker.
 */
package norvenor.businessstorydownloader.allactivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.hbb20.CountryCodePicker;

import norvenor.businessstorydownloader.PrefManager;
import norvenor.businessstorydownloader.R;
import norvenor.businessstorydownloader.Stuff.HelperExtra;

import java.net.URLEncoder;

public class WhtasappActivity extends AppCompatActivity implements View.OnClickListener{
    Toolbar mToolbar;
    CountryCodePicker ccp;
    EditText edt_phoneNumber;
    AdView mAdMobAdView;
    /**
     * Created and loaded once, in loadInterstitialAd during onCreate; showAd reads it and attaches
     * its listener.
     */
    InterstitialAd mInterstitialAd;
    TextView save;
    EditText et_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whtasapp);
        mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        setCustomTalkBackProvider();
        loadAd();
        loadInterstitialAd();
    }
    public void init() {
        ccp =  findViewById(R.id.ccp);
        edt_phoneNumber = findViewById(R.id.edt_phoneNumber);
        save = findViewById(R.id.save);
        et_msg = findViewById(R.id.et_msg);

        // Linking the edit text to the picker lets getFullNumber combine the chosen country code
        // with the typed digits.
        ccp.registerCarrierNumberEditText(edt_phoneNumber);

        save.setOnClickListener(this);

        // A stored country phone code of 0 means none is stored, so the picker keeps its own
        // default.
        int defaultCountryCode = new PrefManager(this).getCountryCode();
        if (defaultCountryCode!=0){
            ccp.setCountryForPhoneCode(defaultCountryCode);
        }
    }

    private void setCustomTalkBackProvider() {
        // Passes this activity to CCPCustomTalkBackProvider, which supplies the text the picker
        // announces for accessibility.
        ccp.setTalkBackTextProvider(new CCPCustomTalkBackProvider(this));
    }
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
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.save:
                // While isAdOpenedDirectMsg is set and an interstitial is loaded, a tap with a
                // number shows the ad instead of sending. The message is then sent from onAdClosed.
                if (HelperExtra.isAdOpenedDirectMsg && mInterstitialAd.isLoaded()
                        && !edt_phoneNumber.getText().toString().equals("")){
                  showAd();
                }else {
                    // Only an exactly empty field counts as missing, so a number made of spaces
                    // still reaches sendDirectMsg.
                    if (!edt_phoneNumber.getText().toString().equals(""))
                    {
                        sendDirectMsg();
                    }
                    else {
                        Toast.makeText(WhtasappActivity.this,"Please enter the phone number",Toast.LENGTH_SHORT).show();
                    }
                }


                break;
        }

    }

    /**
     * The listener is attached after show() is called, and it replaces any earlier listener on the
     * interstitial. Both onAdOpened and onAdClosed clear the flag, so later taps send at once
     * until other code sets it again.
     */
    private void showAd() {
        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                HelperExtra.isAdOpenedDirectMsg=false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                HelperExtra.isAdOpenedDirectMsg=false;
                // The send runs only when the ad is dismissed, so a shown ad delays the message
                // but does not cancel it.
                sendDirectMsg();
            }
        });
    }

    private void sendDirectMsg() {
        // For the number 911234567890 and the message "hi there", the link becomes
        // send?phone=911234567890&text=hi+there, because URLEncoder encodes a space as a plus
        // sign.
        String fullNumber = ccp.getFullNumber();
        String msg = et_msg.getText().toString();
        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        try {
            String url = "https://api.whatsapp.com/send?phone="+fullNumber+"&text="+ URLEncoder.encode(msg, "UTF-8");
            // setPackage limits the intent to that one app. If it is not installed,
            // resolveActivity returns null and nothing happens, with no message to the user.
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));
            if (sendIntent.resolveActivity(pm) != null) {
                startActivity(sendIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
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
        super.onBackPressed();
        try {
            overridePendingTransition(R.anim.aniright_in, R.anim.right_outani);
        } catch (Exception e) {

        }
    }
    public void loadInterstitialAd() {

        // The load runs asynchronously. Until it completes, isLoaded is false, so taps made before
        // then send directly without an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
