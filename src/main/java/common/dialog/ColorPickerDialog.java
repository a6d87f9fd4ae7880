/*
 * Picks a colour with three ValueDialog bars for red, green and blue, each 0..255 at scale 1, and
 * shows the result live in a swatch added under the bars. Moving a bar repaints the swatch through
 * onProgress; OK passes the packed colour to the callback.
 */
package common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import real.dialog.ValueDialog;

/**
 * Red, green and blue bars with a swatch of the colour they make; OK hands the colour on.
 */
public class ColorPickerDialog extends ValueDialog {
    private final ColorPickerCallback callback;
    private final View swatch;

    public interface ColorPickerCallback {
        void onColorPicked(int color);
    }

    public ColorPickerDialog(Context context, int color, ColorPickerCallback callback) {
        super(context, "Pick a colour", new String[]{"Red", "Green", "Blue"},
                new float[]{Color.red(color), Color.green(color), Color.blue(color)}, 255, 1);
        this.callback = callback;
        swatch = new View(context);
        // The swatch is appended to the inherited layout, so it sits below the last bar at 80
        // pixels high.
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
        // ValueDialog sets each bar's starting progress before it attaches its listener, so the
        // swatch would stay blank until the first move without this call.
        onProgress();
    }

    private int color() {
        return Color.rgb(progress(0), progress(1), progress(2));
    }

    @Override
    protected void onProgress() {
        // Guards calls that arrive before the constructor has assigned the swatch.
        if (swatch != null) swatch.setBackgroundColor(color());
    }

    @Override
    protected void onOk() {
        callback.onColorPicked(color());
    }
}
