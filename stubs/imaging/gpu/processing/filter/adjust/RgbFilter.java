// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.adjust;

import imaging.gpu.processing.filter.ImageFilter;

import java.util.ArrayList;

/**
 * Multiplies the red, green and blue channels, each by 0..2.
 */
public class RgbFilter extends ImageFilter {
    private final float red, green, blue;

    public RgbFilter(ArrayList values, float red, float green, float blue) {
        values.add(red);
        values.add(green);
        values.add(blue);
        this.red = clamp(red, 0, 2);
        this.green = clamp(green, 0, 2);
        this.blue = clamp(blue, 0, 2);
    }

    @Override
    protected int color(int c) {
        return argb(c, red(c) * red, green(c) * green, blue(c) * blue);
    }
}
