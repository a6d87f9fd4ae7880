// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.effect;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Multiplies every channel by brightness 0..4 (1 leaves the picture as it is).
 */
public class BrightnessFilter extends ImageFilter {
    private final float brightness;

    public BrightnessFilter(float brightness) {
        this.brightness = clamp(brightness, 0, 4);
    }

    @Override
    protected int color(int c) {
        return argb(c, red(c) * brightness, green(c) * brightness, blue(c) * brightness);
    }
}
