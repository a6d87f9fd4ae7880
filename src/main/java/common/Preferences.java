/*
 * Keeps the app's counters and flags in the default shared preferences, one typed getter and
 * setter per key, all reading through prefs. Missing integers read as 0 and missing flags as true,
 * so a fresh install starts with zero counts and with the rate prompt and guide on. Counters are
 * updated by reading then writing, as AdDialog does for the cancel count. The edit colours are
 * parsed from stored colour strings into an EditSetting for the canvas.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * The app's stored settings and counters. The settings screen writes the same keys.
 */
public class Preferences {
    /**
     * Every accessor calls this again rather than keeping an instance, so the caller's Context
     * only needs to be valid for the call.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    private static void putInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getSaveCount(Context context) {
        return getInt(context, "save_count");
    }

    public static void setSaveCount(Context context, int count) {
        putInt(context, "save_count", count);
    }

    public static int getPopupCount(Context context) {
        return getInt(context, "popup_count");
    }

    public static void setPopupCount(Context context, int count) {
        putInt(context, "popup_count", count);
    }

    public static int getCancelCount(Context context) {
        return getInt(context, "cancel_count");
    }

    public static void setCancelCount(Context context, int count) {
        putInt(context, "cancel_count", count);
    }

    public static boolean isRateEnabled(Context context) {
        return prefs(context).getBoolean("rate_enabled", true);
    }

    public static void setRateEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("rate_enabled", enabled).apply();
    }

    public static String getLastRunTime(Context context) {
        return prefs(context).getString("last_run_time", "");
    }

    public static void setLastRunTime(Context context, String time) {
        prefs(context).edit().putString("last_run_time", time).apply();
    }

    /**
     * "JPG" or "PNG".
     */
    public static String getImageFormat(Context context) {
        return prefs(context).getString("image_format", "JPG");
    }

    public static boolean isGuideEnabled(Context context) {
        return prefs(context).getBoolean("guide_enabled", true);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse; the defaults
     * are opaque red for the outline and opaque blue for the selection, the same pair EditView
     * starts with.
     */
    public static EditSetting loadEditSetting(Context context) {
        return new EditSetting(Color.parseColor(prefs(context).getString("outline_color", "#FFFF0000")),
                Color.parseColor(prefs(context).getString("selection_color", "#FF0000FF")));
    }
}
