package norvenor.businessstorydownloader.Stuff;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * The app's stored settings and the state that its screens share while it runs.
 */
public class HelperExtra {
    /**
     * The status folder's suffix under the storage root, as the home spinner sets it.
     */
    public static String APP_NAME = "/WhatsApp";
    public static String APP_TITLE = "WhatsApp";
    public static int adCounterImage = 0;
    public static int adCounterSaveShare = 0;
    /**
     * True until the first interstitial opens.
     */
    public static boolean isAdOpenedFirst = true;
    public static boolean isAdOpenedDirectMsg = true;

    private static final String PREF_NAME = "status_saver";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is not set.
     */
    public static String getStrPrefnc(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void setStrPrefnce(Context context, String value, String key) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns 0 when the key is not set.
     */
    public static int getIntgerPrefnce(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void setIntgerPrefnce(Context context, int value, String key) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
