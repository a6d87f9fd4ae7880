// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.stylize;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Bulges the picture out from its middle: within radius (a part of the width, 0..2) by scale
 * (0..1).
 */
public class BulgeFilter extends ImageFilter {
    private final float radius, scale;

    public BulgeFilter(float radius, float scale) {
        this.radius = clamp(radius, 0.01f, 2);
        this.scale = clamp(scale, 0, 1);
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double dx = (x + 0.5) / w - 0.5, dy = ((y + 0.5) / h - 0.5) * h / w;
                double d = Math.hypot(dx, dy), percent = 1;
                if (d < radius) {
                    percent = 1 - (radius - d) / radius * scale;
                    percent *= percent;
                }
                out[y * w + x] = sample(px, w, h, (0.5 + dx * percent) * w, (0.5 + dy * percent * w / h) * h);
            }
        }
        return out;
    }
}
