package aadhar.update.download.changephotoaadharcard.global;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app-list server's address and the app's id on it, the links its reply hands over, and the
 * app's default SharedPreferences.
 */
public class Globals {
    /** A placeholder host: the start and the tests point it at the app-list server stand-in. */
    public static String strURL = "http://apps.example/api/";
    public static String AppId = "aadhar.update.download.changephotoaadharcard";
    public static String privacyPolicy = "";
    public static String accountLink = "";

    /** null when the key is absent. */
    public static String getPrefString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /** false when the key is absent. */
    public static boolean getPrefBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
