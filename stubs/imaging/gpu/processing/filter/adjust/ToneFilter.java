// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.adjust;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * A grey version of the picture, tinted towards the colour (components 0..1) by strength 0..1.
 */
public class ToneFilter extends ImageFilter {
    private final float[] color;
    private final float strength;

    public ToneFilter(float[] color, float strength) {
        this.color = color;
        this.strength = clamp(strength, 0, 1);
    }

    @Override
    protected int color(int c) {
        double grey = lum(c) * 255;
        double r = grey * (1 + (color[0] - 1) * strength);
        double g = grey * (1 + (color[1] - 1) * strength);
        double b = grey * (1 + (color[2] - 1) * strength);
        return argb(c, r, g, b);
    }
}
