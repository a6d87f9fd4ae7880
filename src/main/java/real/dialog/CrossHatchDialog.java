/*
 * Two bars with max 500 and scale 100, so strength and blend run from 0 to 5 in steps of 0.01; a
 * strength of 2 starts at progress 200, and OK passes back progress / 100.
 */
package real.dialog;

import android.content.Context;

public class CrossHatchDialog extends ValueDialog {
    private final Listener listener;

    public interface Listener {
        void onValuesChanged(float strength, float blend);
    }

    public CrossHatchDialog(Context context, float strength, float blend, Listener listener) {
        super(context, "Hatch", new String[]{"Strength", "Blend"}, new float[]{strength, blend}, 500, 100);
        this.listener = listener;
    }

    @Override
    protected void onOk() {
        listener.onValuesChanged(value(0), value(1));
    }
}
