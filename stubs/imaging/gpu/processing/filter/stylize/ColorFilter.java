// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.stylize;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Multiplies the colourfulness (saturation) by level 0..10; 1 leaves the picture as it is.
 */
public class ColorFilter extends ImageFilter {
    private final float level;

    public ColorFilter(float level) {
        this.level = clamp(level, 0, 10);
    }

    @Override
    protected int color(int c) {
        double grey = lum(c) * 255;
        return argb(c, grey + (red(c) - grey) * level, grey + (green(c) - grey) * level, grey + (blue(c) - grey) * level);
    }
}
