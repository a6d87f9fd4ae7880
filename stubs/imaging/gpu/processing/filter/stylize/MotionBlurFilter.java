// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.stylize;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Averages nine samples along the angle (degrees), size (0..50) pixels apart.
 */
public class MotionBlurFilter extends ImageFilter {
    private final float size;
    private final double angle;

    public MotionBlurFilter(float size, float angle) {
        this.size = clamp(size, 0, 50);
        this.angle = Math.toRadians(angle);
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        double dx = Math.cos(angle) * size, dy = Math.sin(angle) * size;
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = average(px, w, h, x, y, dx, dy);
            }
        }
        return out;
    }

    /**
     * The mean of the nine samples at (x, y) plus k times (dx, dy), k from -4 to 4.
     */
    static int average(int[] px, int w, int h, double x, double y, double dx, double dy) {
        double r = 0, g = 0, b = 0;
        for (int k = -4; k <= 4; k++) {
            int c = sample(px, w, h, x + 0.5 + k * dx, y + 0.5 + k * dy);
            r += red(c);
            g += green(c);
            b += blue(c);
        }
        return argb(px[(int) y * w + (int) x], r / 9, g / 9, b / 9);
    }
}
