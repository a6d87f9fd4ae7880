/*
 * Two bars from 0 to 100 at scale 1 for brightness and contrast; starting values are rounded to
 * whole numbers, and OK passes the integer progress of both to the listener.
 */
package real.dialog;

import android.content.Context;

public class ContrastDialog extends ValueDialog {
    private final Listener listener;

    public interface Listener {
        void onValuesChanged(int brightness, int contrast);
    }

    public ContrastDialog(Context context, float brightness, float contrast, Listener listener) {
        super(context, "Brightness and contrast", new String[]{"Brightness", "Contrast"}, new float[]{brightness, contrast}, 100, 1);
        this.listener = listener;
    }

    @Override
    protected void onOk() {
        listener.onValuesChanged(progress(0), progress(1));
    }
}
