// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.stylize;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * A pencil sketch: white paper with dark lines where brightness changes (Sobel), edges times
 * strength (0..10).
 */
public class SketchFilter extends ImageFilter {
    private final float strength;

    public SketchFilter(float strength) {
        this.strength = clamp(strength, 0, 10);
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double[] l = new double[9];
                for (int k = 0; k < 9; k++) l[k] = lum(sample(px, w, h, x + k % 3 - 1, y + k / 3 - 1));
                double gx = l[2] + 2 * l[5] + l[8] - l[0] - 2 * l[3] - l[6];
                double gy = l[6] + 2 * l[7] + l[8] - l[0] - 2 * l[1] - l[2];
                double v = 255 * (1 - Math.hypot(gx, gy) * strength);
                out[y * w + x] = argb(px[y * w + x], v, v, v);
            }
        }
        return out;
    }
}
