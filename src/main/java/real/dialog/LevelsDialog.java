/*
 * Two bars with max 150 and scale 100, so start and end run from 0 to 1.5 in steps of 0.01; OK
 * passes back progress / 100 as floats.
 */
package real.dialog;

import android.content.Context;

public class LevelsDialog extends ValueDialog {
    private final Listener listener;

    public interface Listener {
        void onValuesChanged(float start, float end);
    }

    public LevelsDialog(Context context, float start, float end, Listener listener) {
        super(context, "Vignette", new String[]{"Start", "End"}, new float[]{start, end}, 150, 100);
        this.listener = listener;
    }

    @Override
    protected void onOk() {
        listener.onValuesChanged(value(0), value(1));
    }
}
