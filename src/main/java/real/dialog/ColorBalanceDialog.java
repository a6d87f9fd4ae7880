/*
 * Three whole-number bars from 0 to 100 at scale 1 for spacing, line width and threshold; starting
 * values are rounded, and OK passes the bars' integer progress to the listener.
 */
package real.dialog;

import android.content.Context;

public class ColorBalanceDialog extends ValueDialog {
    private final Listener listener;

    public interface Listener {
        void onValuesChanged(int spacing, int width, int threshold);
    }

    public ColorBalanceDialog(Context context, float spacing, float width, float threshold, Listener listener) {
        super(context, "Cartoon", new String[]{"Spacing", "Line width", "Threshold"}, new float[]{spacing, width, threshold}, 100, 1);
        this.listener = listener;
    }

    @Override
    protected void onOk() {
        listener.onValuesChanged(progress(0), progress(1), progress(2));
    }
}
