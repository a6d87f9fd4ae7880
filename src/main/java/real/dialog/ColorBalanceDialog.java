package real.dialog;

import android.content.Context;

public class ColorBalanceDialog extends ValueDialog {
    private final Listener listener;

    public interface Listener {
        void onValuesChanged(int red, int green, int blue);
    }

    public ColorBalanceDialog(Context context, float red, float green, float blue, Listener listener) {
        super(context, "Cartoon", new String[]{"Spacing", "Line width", "Threshold"}, new float[]{red, green, blue}, 100, 1);
        this.listener = listener;
    }

    @Override
    protected void onOk() {
        listener.onValuesChanged(progress(0), progress(1), progress(2));
    }
}
