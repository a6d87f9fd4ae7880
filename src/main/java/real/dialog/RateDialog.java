/*
 * Asks the user to rate the app through three buttons. Rate and Never store rate_enabled as false,
 * so Preferences.isRateEnabled reports false afterwards; Rate also opens this package's store page
 * with AdDialog.openStore.
 */
package real.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import common.Preferences;

import vila.android.normal.photo.R;

/**
 * Rate opens this app's store page; Rate and Never stop the prompt, Later only closes it.
 */
public class RateDialog extends AlertDialog {
    public RateDialog(final Context context) {
        super(context);
        setTitle(R.string.rate_title);
        setMessage(context.getString(R.string.rate_body));
        setButton(BUTTON_POSITIVE, context.getString(R.string.rate), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is stored before the store opens, so a store that cannot be opened
                // still ends the prompt.
                Preferences.setRateEnabled(context, false);
                AdDialog.openStore(context, context.getPackageName());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.never), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Preferences.setRateEnabled(context, false);
            }
        });
        // A null listener only closes the dialog and leaves rate_enabled true.
        setButton(BUTTON_NEUTRAL, context.getString(R.string.later), (OnClickListener) null);
    }
}
