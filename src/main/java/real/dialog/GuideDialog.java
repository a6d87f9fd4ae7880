package real.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;

import vila.android.normal.photo.R;

/**
 * How to use the editor. enter is true for the showing at start-up.
 */
public class GuideDialog extends AlertDialog {
    public GuideDialog(Context context, boolean enter) {
        super(context);
        setTitle(R.string.guide_title);
        setMessage(Html.fromHtml(context.getString(R.string.guide_body).replaceAll("@@", "<br><br>")));
        setButton(BUTTON_POSITIVE, context.getString(enter ? R.string.start_editing : R.string.ok), (OnClickListener) null);
    }
}
