package norvenor.businessstorydownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norvenor.businessstorydownloader.allactivity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void startShowsMenu() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_item5).getVisibility());
    }
}
