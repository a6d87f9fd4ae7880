// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.stylize;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Turns the picture grey by level / 5 (0 leaves it, 5 and above is fully grey).
 */
public class GrayFilter extends ImageFilter {
    private final float amount;

    public GrayFilter(float level) {
        amount = clamp(level / 5, 0, 1);
    }

    @Override
    protected int color(int c) {
        double grey = lum(c) * 255;
        return mix(c, argb(c, grey, grey, grey), amount);
    }
}
