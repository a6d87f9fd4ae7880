package real.dialog;

import android.content.Context;

/**
 * The values come in as channel multipliers (AppState.scaleChannel), so the bars start at 100
 * times them and hand back progress.
 */
public class BrightContrastDialog extends ValueDialog {
    private final Listener listener;

    public interface Listener {
        void onValuesChanged(int red, int green, int blue);
    }

    public BrightContrastDialog(Context context, float red, float green, float blue, Listener listener) {
        super(context, "RGB", new String[]{"Red", "Green", "Blue"}, new float[]{red, green, blue}, 200, 100);
        this.listener = listener;
    }

    @Override
    protected void onOk() {
        listener.onValuesChanged(progress(0), progress(1), progress(2));
    }
}
