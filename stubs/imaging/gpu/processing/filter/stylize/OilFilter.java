// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.stylize;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * An oil-paint look: each pixel takes the mean of the calmest of the four squares of side
 * radius + 1 (radius 0..12) that meet at it (Kuwahara), its channels flattened into 8 bands.
 */
public class OilFilter extends ImageFilter {
    private final int radius;

    public OilFilter(float radius) {
        this.radius = (int) clamp(radius, 0, 12);
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double best = Double.MAX_VALUE;
                for (int q = 0; q < 4; q++) {
                    int sx = q % 2 == 0 ? -radius : 0, sy = q < 2 ? -radius : 0;
                    double r = 0, g = 0, b = 0, l = 0, l2 = 0;
                    int n = (radius + 1) * (radius + 1);
                    for (int j = 0; j <= radius; j++) {
                        for (int i = 0; i <= radius; i++) {
                            int c = sample(px, w, h, x + sx + i, y + sy + j);
                            double v = lum(c);
                            r += red(c);
                            g += green(c);
                            b += blue(c);
                            l += v;
                            l2 += v * v;
                        }
                    }
                    double variance = l2 / n - (l / n) * (l / n);
                    if (variance < best) {
                        best = variance;
                        out[y * w + x] = argb(px[y * w + x], band(r / n), band(g / n), band(b / n));
                    }
                }
            }
        }
        return out;
    }

    private static double band(double channel) {
        return Math.round(channel * 7 / 255) * 255 / 7.0;
    }
}
