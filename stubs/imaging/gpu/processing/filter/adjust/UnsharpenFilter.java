// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.adjust;

import imaging.gpu.processing.filter.ImageFilter;

import java.util.ArrayList;

/**
 * An unsharp mask (radius 1..10 pixels, amount 0..5, differences below threshold 0..1 of full
 * scale left alone), then levels: black 0..1 becomes 0 and white (above black) becomes 255.
 */
public class UnsharpenFilter extends ImageFilter {
    private final int radius;
    private final float amount, threshold, black, white;

    public UnsharpenFilter(ArrayList values, float radius, float amount, float threshold, float black, float white) {
        values.add(radius);
        values.add(amount);
        values.add(threshold);
        values.add(black);
        values.add(white);
        this.radius = Math.round(clamp(radius, 1, 10));
        this.amount = clamp(amount, 0, 5);
        this.threshold = clamp(threshold, 0, 1) * 255;
        this.black = clamp(black, 0, 0.99f) * 255;
        this.white = clamp(white, black + 0.01f, 1) * 255;
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        int[] blur = boxBlur(px, w, h, radius);
        int[] out = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            int c = px[i], b = blur[i];
            out[i] = argb(c, level(red(c), red(b)), level(green(c), green(b)), level(blue(c), blue(b)));
        }
        return out;
    }

    private double level(int value, int blurred) {
        double v = Math.abs(value - blurred) < threshold ? value : value + (value - blurred) * amount;
        return (v - black) * 255 / (white - black);
    }
}
