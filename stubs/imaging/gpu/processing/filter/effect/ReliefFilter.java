// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.effect;

import imaging.gpu.processing.filter.ImageFilter;

import java.util.ArrayList;

/**
 * A grey relief from each pixel's difference to its upper-left neighbour, times strength (0..5),
 * mixed over the picture by blend (0..1).
 */
public class ReliefFilter extends ImageFilter {
    private final float strength, blend;

    public ReliefFilter(ArrayList values, float strength, float blend) {
        values.add(strength);
        values.add(blend);
        this.strength = clamp(strength, 0, 5);
        this.blend = clamp(blend, 0, 1);
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                double grey = 128 + (lum(c) - lum(px[Math.max(0, y - 1) * w + Math.max(0, x - 1)])) * 255 * strength;
                out[y * w + x] = mix(c, argb(c, grey, grey, grey), blend);
            }
        }
        return out;
    }
}
