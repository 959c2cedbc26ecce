/*
 * Drives the home screen through its menu, storage permission request, update dialog, app spinner,
 * launch, share and privacy taps, and the back-press rating flow, checking each result through the
 * Robolectric shadows of started intents, toasts and dialogs. Preferences stored before startHome
 * choose the path the screen takes: update_type, version, msg and package_name bring up an update
 * dialog, and launch_count decides whether a back press shows the rate dialog. Dialog buttons are
 * tapped and then the main looper is idled, because the dialog's handling only runs once the
 * looper drains.
 */
package norvenor.businessstorydownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import norvenor.businessstorydownloader.Stuff.HelperExtra;
import norvenor.businessstorydownloader.allactivity.HomeActivity;
import norvenor.businessstorydownloader.allactivity.HowtoUseAct;

public class HomeTest extends AppTest {
    /**
     * Each of these views must have a click listener once the menu is set up; the update tests use
     * nav_item5 as the sign that the menu is not yet set up.
     */
    private static final int[] MENU = {R.id.nav_item5, R.id.nav_item6, R.id.nav_item7, R.id.nav_item8,
            R.id.txt_open_whatsapp, R.id.txt_howtouse, R.id.txt_privacy, R.id.img_rate, R.id.img_share};

    @Test
    public void startShowsTheMenu() {
        HomeActivity home = startHome();
        for (int id : MENU) {
            assertTrue(home.findViewById(id).hasOnClickListeners());
        }
        // The spinner offers five choices of app.
        assertEquals(5, ((Spinner) home.findViewById(R.id.spinner)).getCount());
        assertNotNull(home.findViewById(R.id.admob_adview_home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void storageIsAskedForAndADenialClosesTheScreen() {
        // With only the write permission denied the screen still asks, so one missing permission
        // is enough for a request.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNotNull(shadowOf(startHome()).getLastRequestedPermission());

        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = startHome();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(HomeActivity.REQUEST_HOME_PAGE, request.requestCode);

        // Both results 0, PackageManager.PERMISSION_GRANTED, leave the screen open.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertFalse(home.isFinishing());
        // A single -1, PERMISSION_DENIED, among the results shows the toast and finishes the
        // screen.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1});
        assertEquals("Please allow permission to enjoy this app", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    /**
     * Stores the strings the screen reads for an update notice before starting it; type "update"
     * gives a dialog that can be cancelled, and "mustupdate" one that closes the screen.
     */
    private HomeActivity startWithUpdate(String type) {
        HelperExtra.setStrPrefnce(app, type, "update_type");
        HelperExtra.setStrPrefnce(app, "2.0", "version");
        HelperExtra.setStrPrefnce(app, "A new version is out", "msg");
        HelperExtra.setStrPrefnce(app, "com.example.newer", "package_name");
        return startHome();
    }

    private static AlertDialog latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps a button of the dialog on screen; the dialog handles it through the main looper. */
    private static void press(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionalUpdateShowsTheMessageAndCanBeCancelledIntoTheMenu() {
        HomeActivity home = startWithUpdate("update");
        AlertDialog dialog = latestDialog();
        assertEquals("A new version is out",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While the update dialog is up the menu has no listeners; cancelling it and draining the
        // looper sets them.
        assertFalse(home.findViewById(R.id.nav_item5).hasOnClickListeners());

        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.nav_item5).hasOnClickListeners());
        assertFalse(home.isFinishing());
    }

    @Test
    public void forcedUpdateOpensTheStoreOrClosesTheScreen() {
        HomeActivity home = startWithUpdate("mustupdate");
        // The forced dialog's positive button opens the store page for the stored package_name and
        // finishes the screen.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.newer",
                shadowOf(app).getNextStartedActivity().getData().toString());
        assertTrue(home.isFinishing());

        HomeActivity again = startWithUpdate("mustupdate");
        // Back on the forced dialog also finishes the screen and leaves the menu without
        // listeners.
        latestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertFalse(again.findViewById(R.id.nav_item5).hasOnClickListeners());
    }

    @Test
    public void chosenAppSetsTheFolderAndIsThereAtTheNextStart() {
        Spinner spinner = startHome().findViewById(R.id.spinner);
        // Position 3 gives the suffix and title checked below; the looper must run before the
        // spinner's selection listener fires.
        spinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/parallel_lite/0/WhatsApp", HelperExtra.APP_NAME);
        assertEquals("WhatsApp In Parallel Space Lite", HelperExtra.APP_TITLE);

        // Resetting the static means the next start has to restore the choice from stored
        // settings, not from the value left by the first start.
        HelperExtra.APP_NAME = "/WhatsApp";
        Spinner next = startHome().findViewById(R.id.spinner);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, next.getSelectedItemPosition());
        assertEquals("/parallel_lite/0/WhatsApp", HelperExtra.APP_NAME);
    }

    @Test
    public void openAppLaunchesTheChosenAppOrItsStorePage() throws Exception {
        HomeActivity home = startHome();
        // With no store app either, the tap only says so.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.txt_open_whatsapp).performClick();
        assertEquals("Whatsapp not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With checking off, the app is still missing, so the tap falls back to the store page of
        // the default package and shows the same toast.
        shadowOf(app).checkActivities(false);
        home.findViewById(R.id.txt_open_whatsapp).performClick();
        assertEquals("market://details?id=com.whatsapp", shadowOf(app).getNextStartedActivity().getData().toString());
        assertEquals("Whatsapp not installed", ShadowToast.getTextOfLatestToast());

        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity in the package of spinner position 1 makes the tap start that app
        // instead of the store.
        install("com.whatsapp.w4b", launcher);
        ((Spinner) home.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.txt_open_whatsapp).performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp.w4b", launch.getComponent().getPackageName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void shareAppOffersTheStoreLinkInAChooser() {
        startHome().findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=norvenor.businessstorydownloader"));
    }

    @Test
    public void privacyOpensThePolicy() {
        startHome().findViewById(R.id.txt_privacy).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://privacy-policy.example/", view.getData().toString());
    }

    @Test
    public void howToUseShowsItsTextAndGoesBack() {
        HowtoUseAct howto = tapInto(startHome(), R.id.txt_howtouse, HowtoUseAct.class);
        assertTrue(howto.getSupportActionBar().isShowing());
        ViewGroup scroll = (ViewGroup) ((ViewGroup) howto.findViewById(R.id.app_bar).getParent()).getChildAt(1);
        assertEquals(howto.getString(R.string.howto_text), ((TextView) scroll.getChildAt(0)).getText().toString());
        howto.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(howto.isFinishing());
    }

    private HomeActivity backPressAfter(int earlierPresses) {
        // launch_count holds the back presses counted so far; with three stored this press leaves
        // for the launcher, and with four it shows the rate dialog.
        HelperExtra.setIntgerPrefnce(app, earlierPresses, "launch_count");
        HomeActivity home = startHome();
        home.onBackPressed();
        return home;
    }

    @Test
    public void backLeavesToTheLauncherUntilTheFifthPressShowsTheRateDialog() {
        HomeActivity home = backPressAfter(3);
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(ShadowDialog.getLatestDialog());

        // Each pair is a dialog button and the launch_count it leaves: neutral stores 2, negative
        // stores 1, and both finish the screen.
        int[][] buttonsAndCounts = {{DialogInterface.BUTTON_NEUTRAL, 2}, {DialogInterface.BUTTON_NEGATIVE, 1}};
        for (int[] buttonAndCount : buttonsAndCounts) {
            home = backPressAfter(4);
            assertFalse(home.isFinishing());
            press(buttonAndCount[0]);
            assertEquals(buttonAndCount[1], HelperExtra.getIntgerPrefnce(app, "launch_count"));
            assertTrue(home.isFinishing());
        }

        home = backPressAfter(4);
        // Back on the rate dialog stores 1, as the negative button does.
        latestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, HelperExtra.getIntgerPrefnce(app, "launch_count"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAndTheDialogNeverShowsAgain() {
        backPressAfter(4);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=norvenor.businessstorydownloader",
                shadowOf(app).getNextStartedActivity().getData().toString());
        // Clears the recorded dialogs so the null check below sees only those from the later
        // start.
        ShadowDialog.reset();

        startHome().findViewById(R.id.img_rate).performClick();
        // The rate icon stores dontshowagain as the string "true", after which a back press with
        // four counted finishes without a dialog.
        assertEquals("true", HelperExtra.getStrPrefnc(app, "dontshowagain"));
        shadowOf(app).clearNextStartedActivities();
        HomeActivity home = backPressAfter(4);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(home.isFinishing());
    }
}
