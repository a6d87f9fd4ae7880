package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import vila.android.normal.photo.R;

/**
 * State shared by the editor's screens: the icons, the values each effect was last applied with,
 * and the picture being edited.
 */
public class AppState {
    public static HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();
    /**
     * Indexed by effect number; each list holds the values the effect was last applied with.
     */
    public static ArrayList[] effectValues;
    public static Bitmap sourceBitmap;
    public static boolean isPremium = false;

    /**
     * Fills effectValues with each effect's defaults, typed as ApplyEffectTask and the dialogs
     * read them back.
     */
    public static void init() {
        effectValues = new ArrayList[36];
        for (int i = 0; i < effectValues.length; i++) {
            effectValues[i] = new ArrayList();
        }
        put(1, 4f, 60f);
        put(2, 60f, 2f);
        put(3, 1.2f, 1f, 0.8f);
        put(4, 3.5f);
        put(6, 40f / 15);
        effectValues[7].add(128);
        effectValues[8].add(60);
        put(10, 12f, 2f, 50f);
        put(13, 1.4f);
        put(15, 2f, 0.5f);
        for (int i = 16; i <= 19; i++) put(i, 3f);
        put(20, 3f);
        put(21, 1f);
        put(22, 2f, 1.5f, 0f, 0f, 1f);
        put(23, 0.1f);
        put(24, 0.3f, 0.75f);
        put(27, 1f, 0.6f, 0.2f, 0.6f);
    }

    private static void put(int effect, Float... values) {
        effectValues[effect].addAll(Arrays.asList(values));
    }

    /**
     * Loads every drawable that the editor shows as an icon, under its resource name.
     */
    public static void loadResources(Context context) {
        for (java.lang.reflect.Field field : R.drawable.class.getFields()) {
            if (field.getName().startsWith("lookup_")) continue;
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), field.getInt(null));
                if (bitmap != null) icons.put(field.getName(), bitmap);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static CharSequence coloredText(int color, String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Colours the buttons of a shown dialog in the app's title colour.
     */
    public static void styleDialog(AlertDialog dialog) {
        int color = dialog.getContext().getResources().getColor(R.color.title_color);
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null) dialog.getButton(which).setTextColor(color);
        }
    }

    /**
     * Turns colour components in 0..1 into a colour.
     */
    public static int toColor(float r, float g, float b) {
        return Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    public static float[] toComponents(int color) {
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
    }

    /**
     * Turns a channel's seek bar progress into its multiplier: 100 is 1.0, unchanged.
     */
    public static float scaleChannel(int progress) {
        return progress / 100f;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
