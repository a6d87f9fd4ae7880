// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.effect;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Scales the light by gain (0..4) and by 2 to the power of exposure (-4..4 stops), then applies
 * gamma (0.1..4).
 */
public class ExposureFilter extends ImageFilter {
    private final double factor, gamma;

    public ExposureFilter(float gain, float exposure, float gamma) {
        this.factor = clamp(gain, 0, 4) * Math.pow(2, clamp(exposure, -4, 4));
        this.gamma = clamp(gamma, 0.1f, 4);
    }

    @Override
    protected int color(int c) {
        return argb(c, light(red(c)), light(green(c)), light(blue(c)));
    }

    private double light(int channel) {
        return 255 * Math.pow(Math.min(1, channel * factor / 255), 1 / gamma);
    }
}
