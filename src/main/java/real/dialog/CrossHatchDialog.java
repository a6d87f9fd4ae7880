package real.dialog;

import android.content.Context;

public class CrossHatchDialog extends ValueDialog {
    private final Listener listener;

    public interface Listener {
        void onValuesChanged(float first, float second);
    }

    public CrossHatchDialog(Context context, float first, float second, Listener listener) {
        super(context, "Hatch", new String[]{"Strength", "Blend"}, new float[]{first, second}, 500, 100);
        this.listener = listener;
    }

    @Override
    protected void onOk() {
        listener.onValuesChanged(value(0), value(1));
    }
}
