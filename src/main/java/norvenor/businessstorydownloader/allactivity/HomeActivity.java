/*
 * Main menu screen: it asks for storage access, then reads stored update settings to either show
 * an update dialog or start ads and wire the menu. The cards open the listing, saved, and chat
 * screens, and the spinner writes which messenger variant's folder and title the rest of the app
 * reads from HelperExtra's static fields. go() must not run until the update check is passed; for
 * an optional update the dialog's dismissal calls it. Back presses drive a stored launch counter
 * that can show a rating dialog before the app is sent to the home screen.
 */
package norvenor.businessstorydownloader.allactivity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import norvenor.businessstorydownloader.R;
import norvenor.businessstorydownloader.Stuff.HelperExtra;

public class HomeActivity extends AppCompatActivity {
    /**
     * Matched in onRequestPermissionsResult to pick out this screen's storage request.
     */
    public static int REQUEST_HOME_PAGE = 15;
    AlertDialog aAlertDialog;
    AdView mAdMobAdView;
    String selectedApp = "WhatsApp";
    TextView aTexOpenWhatsapp, aTexHowtoUse, aTexPrivacy, aTexRate, aTexShareApp;
    CardView nav_item5, nav_item6, nav_item7, nav_item8;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);

        // The request is asynchronous; onCreate carries on at once, and a denial is handled later
        // by closing the screen.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.
                    READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_HOME_PAGE);
        }

        String appversion = HelperExtra.getStrPrefnc(HomeActivity.this, "version");

        // The contains test admits both "update" and "mustupdate", and an empty stored version
        // skips the dialog. A value that contains "update" but equals neither shows no dialog and
        // also skips go(), leaving the menu without listeners.
        if ((HelperExtra.getStrPrefnc(HomeActivity.this, "update_type").contains(
                "update")) && (
                !appversion.equals(""))) {
            if (HelperExtra.getStrPrefnc(HomeActivity.this, "update_type")
                    .equals("update")) {
                // true marks the update as optional, so cancelling it continues into go().
                showUpdateDialog(HomeActivity.this, true);
            } else if (HelperExtra.getStrPrefnc(HomeActivity.this, "update_type")
                    .equals("mustupdate")) {
                showUpdateDialog(HomeActivity.this, false);
            }
        } else {
            MobileAds.initialize(this, getString(R.string.app_ad_id));
            go();
        }
    }

    /**
     * initMain must come first: setClickEvent dereferences the view fields that initMain fills.
     */
    private void go() {
        initMain();
        setClickEvent();
        loadAd();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobAdView = findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);


    }

    private void setClickEvent() {
        nav_item7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent savestatusintent = new Intent(HomeActivity.this, SavedStatusAct.class);
                startActivity(savestatusintent);
                overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
            }
        });
        nav_item5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent imageStatusIntent = new Intent(HomeActivity.this, ImageListAct.class);
                startActivity(imageStatusIntent);
                overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
            }
        });
        nav_item6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent videoStatusIntent = new Intent(HomeActivity.this, VideoListingAct.class);
                startActivity(videoStatusIntent);
                overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
            }
        });

        nav_item8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent whatsappIntent = new Intent(HomeActivity.this, WhtasappActivity.class);
                startActivity(whatsappIntent);
                overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
            }
        });

        // The package defaults to the standard one; only a title equal to "WhatsApp Business",
        // ignoring case, switches it to the business package. Every other title, including the
        // Parallel Space and GB choices, keeps the default.
        aTexOpenWhatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String packageName = "com.whatsapp";
                if (!HelperExtra.APP_TITLE.equalsIgnoreCase("Whatsapp")) {
                    if (HelperExtra.APP_TITLE.equalsIgnoreCase("Whatsapp Business")) {
                        packageName = "com.whatsapp.w4b";
                    }
                }
                try {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(intent);
                        return;
                    }
                    // With no launch intent, the store listing is opened and the exception is then
                    // thrown on purpose so the catch also shows the not-installed toast; a missing
                    // store handler reaches the same toast.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                    throw new PackageManager.NameNotFoundException();

                } catch (PackageManager.NameNotFoundException | ActivityNotFoundException unused) {
                    HelperExtra.showToast(HomeActivity.this, "Whatsapp not installed", Toast.LENGTH_LONG);
                }
            }
        });
        aTexShareApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // The shared text ends with a Play Store link built from this app's own
                    // package name; any failure, such as no share target, is ignored.
                    intent.putExtra(Intent.EXTRA_TEXT, "\nDownload WhatsApp/WhatsApp " +
                            "business/" +
                            "Parallel " +
                            "Space/Parallel Space Lite/GB WhatsApp Status\n\n" + "https://play" +
                            ".google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(intent, "Choose one"));
                } catch (Exception unused) {
                }
            }
        });
        aTexRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting dontshowagain makes app_launched stop counting, so the rating dialog
                // never appears again.
                HelperExtra.setStrPrefnce(HomeActivity.this, "true", "dontshowagain");
                openAppinPlayStore(getPackageName());
            }
        });
        aTexHowtoUse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent howtoUseIntent = new Intent(HomeActivity.this, HowtoUseAct.class);
                startActivity(howtoUseIntent);
                overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
            }
        });
        aTexPrivacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Any failure to open the page, such as no browser, ends in a toast rather
                    // than a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://privacy-policy.example/")));
                } catch (Exception unused) {
                    HelperExtra.showToast(HomeActivity.this, "Something Wrong, Try Later", Toast.LENGTH_LONG);
                }
            }
        });
    }


    private void initMain() {
        aTexOpenWhatsapp = findViewById(R.id.txt_open_whatsapp);
        aTexHowtoUse = findViewById(R.id.txt_howtouse);
        aTexPrivacy = findViewById(R.id.txt_privacy);
        aTexRate = findViewById(R.id.img_rate);
        aTexShareApp = findViewById(R.id.img_share);

        nav_item5 = findViewById(R.id.nav_item5);
        nav_item6 = findViewById(R.id.nav_item6);
        nav_item7 = findViewById(R.id.nav_item7);
        nav_item8 = findViewById(R.id.nav_item8);
        // Called last so the spinner restores the stored choice after the menu views are found.
        setSpinner();

    }

    private void setSpinner() {
        final Spinner spinner = findViewById(R.id.spinner);
        String[] items = new String[]{"WhatsApp", "WhatsApp Business", "Parallel Space",
                "Parallel Space Lite", "GB WhatsApp"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, items);
        spinner.setAdapter(dataAdapter);
        // Restores the index saved by the listener below; the listener then sets the folder and
        // title for that choice, which the other screens read.
        spinner.setSelection(HelperExtra.getIntgerPrefnce(HomeActivity.this, "chooseapp"));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                                       long id) {
                selectedApp = adapterView.getItemAtPosition(position).toString();
                // APP_NAME is a folder path and APP_TITLE a display title. For example, position 1
                // sets "/WhatsApp Business" and "WhatsApp Business", and that title makes the open
                // button launch the business package.
                if (position == 0) {
                    HelperExtra.APP_NAME = "/WhatsApp";
                    HelperExtra.APP_TITLE = "WhatsApp";
                } else if (position == 1) {
                    HelperExtra.APP_NAME = "/WhatsApp Business";
                    HelperExtra.APP_TITLE = "WhatsApp Business";
                } else if (position == 2) {
                    HelperExtra.APP_NAME = "/parallel_intl/0/WhatsApp";
                    HelperExtra.APP_TITLE = "WhatsApp In Parallel Space";
                } else if (position == 3) {
                    HelperExtra.APP_NAME = "/parallel_lite/0/WhatsApp";
                    HelperExtra.APP_TITLE = "WhatsApp In Parallel Space Lite";
                } else if (position == 4) {
                    HelperExtra.APP_NAME = "/GBWhatsApp";
                    HelperExtra.APP_TITLE = "GB WhatsApp";
                }

                // Stored so the next launch of this screen restores the same choice.
                HelperExtra.setIntgerPrefnce(HomeActivity.this, position, "chooseapp");
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedApp = spinner.getSelectedItem().toString();
            }
        });
    }

    /**
     * If either permission is denied, the screen closes. A shorter result array throws inside the
     * try, and the screen stays open.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == REQUEST_HOME_PAGE) {
                // The result array follows the request order, so index 0 is read access and index
                // 1 is write access; denial of either one closes the screen.
                if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    HelperExtra.showToast(this, "Please allow permission to enjoy this app", Toast.LENGTH_LONG);
                    finish();
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * The default back behaviour is never called: the app either leaves at once or waits for the
     * rating dialog, whose buttons make the exit.
     */
    public void onBackPressed() {
        if (app_launched(HomeActivity.this)) {
            callBackButton();
        }
    }

    /**
     * Each back press adds one to the stored count. Starting from 0, the fifth press reaches 5,
     * shows the rating dialog and returns false. After "No, thanks" or the back key reset the
     * count to 1, the dialog returns on the fourth press (2, 3, 4, 5); after "Later" sets it to 2,
     * it returns on the third press.
     */
    public boolean app_launched(Context mContext) {
        if (HelperExtra.getStrPrefnc(mContext, "dontshowagain").equals("true")) {
            return true;
        }
        int launchCount = HelperExtra.getIntgerPrefnce(mContext, "launch_count") + 1;
        HelperExtra.setIntgerPrefnce(mContext, launchCount, "launch_count");
        if (launchCount >= 5) {
            giveRateDialog(mContext);
            return false;
        }
        return true;
    }

    public void giveRateDialog(final Context mContext) {
        AlertDialog.Builder builder;
        // The Material dialog theme exists only from API 21, so older devices get the default
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        builder.setMessage("If you enjoy using Status Saver, please take a moment to rate with" +
                " 5 " +
                "stars and avoid repetitive rate dailogs. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HelperExtra.setStrPrefnce(mContext,
                                "true", "dontshowagain");
                        openAppinPlayStore(getPackageName());
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                HelperExtra.setIntgerPrefnce(mContext, 1, "launch_count");
                dialogInterface.dismiss();
                callBackButton();
            }
        }).setNeutralButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                HelperExtra.setIntgerPrefnce(mContext, 2, "launch_count");
                dialogInterface.dismiss();
                callBackButton();
            }
        });
        aAlertDialog = builder.create();
        // A tap outside cannot dismiss the dialog; back is handled by the key listener, which
        // counts as declining and leaves the app.
        aAlertDialog.setCancelable(false);
        aAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    aAlertDialog.dismiss();

                    HelperExtra.setIntgerPrefnce(HomeActivity.this, 1, "launch_count");

                    callBackButton();
                }
                // Returning true for every key consumes it, so the dialog's own back handling
                // never runs.
                return true;
            }
        });
        aAlertDialog.show();
    }

    /**
     * Finishing and then starting the launcher home screen sends the app to the background, rather
     * than back to any earlier screen.
     */
    void callBackButton() {
        finish();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * isOptional is true for an optional update, which the user can cancel to continue into the
     * app. It is false for a forced update, where leaving the dialog closes the screen.
     */
    public void showUpdateDialog(final Context mContext, final boolean isOptional) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.app_name));
        // The message text comes from the stored "msg" value. Update opens the stored package's
        // store page and closes this screen, for both optional and forced updates.
        builder.setMessage(HelperExtra.getStrPrefnc(HomeActivity.this, "msg")).setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                openAppinPlayStore(HelperExtra.getStrPrefnc(mContext, "package_name"));
                dialogInterface.dismiss();
                finish();
            }
        });
        final AlertDialog create = builder.create();
        // Only an optional update can be cancelled, so only an optional update continues into go()
        // through the cancel listener.
        create.setCancelable(isOptional);
        create.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                if (isOptional) {
                    go();
                } else {
                    finish();
                }
            }
        });
        // Back is consumed here and the dialog is dismissed instead of cancelled, so the cancel
        // listener does not also run and go() runs once.
        create.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    create.dismiss();
                    if (isOptional) {
                        go();
                    } else {
                        finish();
                    }
                }
                return true;
            }
        });
        create.show();
    }

    /**
     * Opens the store app's page for the package. If no app handles the market link, it falls back
     * to the web address of the same page.
     */
    private void openAppinPlayStore(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName));
        // NO_HISTORY keeps the store page out of the back stack; NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google" +
                            ".com/store/apps/details?id=" + packageName)));
        }
    }
}
