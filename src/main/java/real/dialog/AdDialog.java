/*
 * Shows a dialog advertising another app: Install opens that package's store page through
 * openStore, and Cancel adds one to the stored cancel count. openStore is package-visible so
 * RateDialog can open this app's own page with it. Nothing else is recorded when Install is
 * pressed.
 */
package real.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import common.Preferences;

import vila.android.normal.photo.R;

/**
 * Offers the other app that the chooser advertises; Cancel is counted.
 */
public class AdDialog extends AlertDialog {
    public AdDialog(final Context context) {
        super(context);
        setTitle(R.string.ad_title);
        setMessage(context.getString(R.string.ad_body));
        setButton(BUTTON_POSITIVE, context.getString(R.string.install), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package name is fixed here, not read from settings.
                openStore(context, "com.example.app.artgif");
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read and write are separate calls, so each Cancel press adds exactly one to
                // whatever is stored.
                Preferences.setCancelCount(context, Preferences.getCancelCount(context) + 1);
            }
        });
    }

    static void openStore(Context context, String packageName) {
        // A market URI opened with ACTION_VIEW goes to whichever installed app handles that
        // scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed when context is not an Activity, since starting an activity from another context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the scheme the press does nothing besides logging.
            e.printStackTrace();
        }
    }
}
