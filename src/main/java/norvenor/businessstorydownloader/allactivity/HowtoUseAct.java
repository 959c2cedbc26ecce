/*
 * Shows the how-to text under a toolbar whose up arrow goes through onBackPressed, so leaving by
 * the arrow or by the system back slides out the same way.
 */
package norvenor.businessstorydownloader.allactivity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import norvenor.businessstorydownloader.R;

/**
 * Tells how to use the app.
 */
public class HowtoUseAct extends AppCompatActivity {
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howto_use);
        mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        // Safe to call right after setSupportActionBar, which gives the screen an action bar to
        // show the up arrow on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        // The animation pair is set after the super call, once the screen is finishing, so it
        // replaces the default exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.aniright_in, R.anim.right_outani);
    }
}
