// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.stylize;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Embosses with a 3x3 kernel whose edge weights are intensity (0..10).
 */
public class EmbossFilter extends ImageFilter {
    private final float intensity;

    public EmbossFilter(float intensity) {
        this.intensity = clamp(intensity, 0, 10);
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        float[] kernel = {-2 * intensity, -intensity, 0, -intensity, 1, intensity, 0, intensity, 2 * intensity};
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    int c = sample(px, w, h, x + k % 3 - 1, y + k / 3 - 1);
                    r += red(c) * kernel[k];
                    g += green(c) * kernel[k];
                    b += blue(c) * kernel[k];
                }
                out[y * w + x] = argb(px[y * w + x], r, g, b);
            }
        }
        return out;
    }
}
