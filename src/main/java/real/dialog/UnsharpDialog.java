/*
 * Five bars with max 500 and scale 100, so radius, amount, threshold, black and white each run
 * from 0 to 5 in steps of 0.01; OK passes all five back as progress / 100.
 */
package real.dialog;

import android.content.Context;

public class UnsharpDialog extends ValueDialog {
    private final Listener listener;

    public interface Listener {
        void onValuesChanged(float radius, float amount, float threshold, float black, float white);
    }

    public UnsharpDialog(Context context, float radius, float amount, float threshold, float black, float white, Listener listener) {
        super(context, "Levels", new String[]{"Radius", "Amount", "Threshold", "Black", "White"},
                new float[]{radius, amount, threshold, black, white}, 500, 100);
        this.listener = listener;
    }

    @Override
    protected void onOk() {
        listener.onValuesChanged(value(0), value(1), value(2), value(3), value(4));
    }
}
