/*
 * Base dialog for editing a few numbers: the constructor builds one label and seek bar per value,
 * all with the same max, and starts each at value * scale. Subclasses implement onOk, which the OK
 * button calls, and read the bars through progress for whole numbers or value for scaled floats.
 * onProgress runs on every bar change and does nothing here.
 */
package real.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import vila.android.normal.photo.R;

/**
 * A dialog with one labelled seek bar per value. Each bar starts at its value times scale; OK hands
 * the bars to onOk, Cancel only closes.
 */
public abstract class ValueDialog extends AlertDialog {
    protected final LinearLayout layout;
    protected final SeekBar[] bars;
    protected final float scale;

    protected ValueDialog(Context context, String title, String[] labels, float[] values, int max, float scale) {
        super(context);
        this.scale = scale;
        setTitle(title);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, not density-independent units.
        layout.setPadding(40, 20, 40, 0);
        // labels and values must have the same length; a shorter values array throws
        // ArrayIndexOutOfBoundsException.
        bars = new SeekBar[labels.length];
        for (int i = 0; i < labels.length; i++) {
            TextView label = new TextView(context);
            label.setText(labels[i]);
            bars[i] = new SeekBar(context);
            bars[i].setMax(max);
            // Rounded and then clamped by SeekBar to 0..max: a value of 0.666 at scale 100 starts
            // at 67.
            bars[i].setProgress(Math.round(values[i] * scale));
            // The listener is attached after the starting progress is set, so setting it does not
            // call onProgress.
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is ignored, so programmatic changes also reach onProgress.
                    onProgress();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(label);
            layout.addView(bars[i]);
        }
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onOk();
            }
        });
        // A null listener only closes the dialog; onOk is not called.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }

    protected abstract void onOk();

    protected void onProgress() {
    }

    protected int progress(int i) {
        return bars[i].getProgress();
    }

    /**
     * The bar's value: its progress divided by scale.
     */
    protected float value(int i) {
        // With scale 100, progress 150 gives 1.5; with scale 1 this equals progress.
        return bars[i].getProgress() / scale;
    }
}
