package norvenor.businessstorydownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import norvenor.businessstorydownloader.Stuff.HelperExtra;
import norvenor.businessstorydownloader.allactivity.HomeActivity;
import norvenor.businessstorydownloader.allactivity.ImagePagerAct;
import norvenor.businessstorydownloader.allactivity.SavedStatusFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** Starts the app as a user does, with storage granted, and puts status files on storage. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void startFresh() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app keeps this state in statics, which outlive one test.
        HelperExtra.APP_NAME = "/WhatsApp";
        HelperExtra.APP_TITLE = "WhatsApp";
        HelperExtra.isAdOpenedFirst = true;
        HelperExtra.isAdOpenedDirectMsg = true;
        SavedStatusFragment.modelList.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the storage root of the first test that used it; each test has its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Registers an app of another package with one activity that answers filter. */
    protected void install(String packageName, IntentFilter filter) throws Exception {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(main);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    protected HomeActivity startHome() {
        return Robolectric.setupActivity(HomeActivity.class);
    }

    /** Taps view on the screen and returns the screen that the tap started. */
    protected <T extends Activity> T tapInto(Activity screen, int viewId, Class<T> next) {
        screen.findViewById(viewId).performClick();
        return follow(next);
    }

    protected <T extends Activity> T follow(Class<T> next) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    protected static String label(ImagePagerAct pager) {
        return ((TextView) pager.findViewById(R.id.txt_page_number)).getText().toString();
    }

    /** Taps the grid's cell at position, as laid out on screen. */
    protected static View tapCell(GridView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View cell = grid.getChildAt(position);
        cell.findViewById(R.id.img_story).performClick();
        return cell;
    }

    /** A file in the chosen app's status folder, or in the saved folder, made of the given bytes. */
    protected static File statusFile(String name, byte[] data) throws IOException {
        return write(new File(Environment.getExternalStorageDirectory(),
                "WhatsApp/Media/.Statuses/" + name), data);
    }

    protected File savedFile(String name, byte[] data) throws IOException {
        return write(new File(Environment.getExternalStorageDirectory(),
                app.getString(R.string.app_name) + "/" + name), data);
    }

    private static File write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Registers file as a one second video for the MediaPlayer, which stands in for the decoder. */
    protected static File video(File file) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    /** A 4 x 2 PNG image. */
    protected static byte[] png() {
        return java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR4nGM4IScHRwzIHABvCgghBqXSdgAAAABJRU5ErkJggg==");
    }

    /** Runs the main looper until done answers true, for work that Glide does on its own threads. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(true, done.call());
    }
}
