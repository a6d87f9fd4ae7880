/*
 * Three bars from 0 to 100 at scale 1 for hue, saturation and brightness, with OK passing their
 * integer progress to the listener. The step argument changes how far arrow keys move each bar.
 */
package real.dialog;

import android.content.Context;
import android.widget.SeekBar;

public class HueSaturationDialog extends ValueDialog {
    private final Listener listener;

    public interface Listener {
        void onValuesChanged(int hue, int saturation, int brightness);
    }

    /**
     * step is how far a key press moves each bar.
     */
    public HueSaturationDialog(Context context, float hue, float saturation, int brightness, Listener listener, int step) {
        super(context, "Hue and saturation", new String[]{"Hue", "Saturation", "Brightness"}, new float[]{hue, saturation, brightness}, 100, 1);
        this.listener = listener;
        // bars is filled by the ValueDialog constructor, so it is complete by the time this runs.
        for (SeekBar bar : bars) bar.setKeyProgressIncrement(step);
    }

    @Override
    protected void onOk() {
        listener.onValuesChanged(progress(0), progress(1), progress(2));
    }
}
