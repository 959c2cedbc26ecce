package norvenor.businessstorydownloader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the country phone code last chosen on the direct chat screen.
 */
public class PrefManager {
    private static final String PREF_NAME = "direct_chat";
    private static final String KEY_COUNTRY_CODE = "country_code";
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveCountryCode(int countryCode) {
        preferences.edit().putInt(KEY_COUNTRY_CODE, countryCode).apply();
    }

    /**
     * The stored country phone code, or 0 when none is stored.
     */
    public int getCountryCode() {
        return preferences.getInt(KEY_COUNTRY_CODE, 0);
    }
}
