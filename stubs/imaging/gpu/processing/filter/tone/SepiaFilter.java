// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.tone;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Mixes the sepia tone over the picture by intensity (0..1).
 */
public class SepiaFilter extends ImageFilter {
    private final float intensity;

    public SepiaFilter(float intensity) {
        this.intensity = clamp(intensity, 0, 1);
    }

    @Override
    protected int color(int c) {
        int r = red(c), g = green(c), b = blue(c);
        int sepia = argb(c, r * .393 + g * .769 + b * .189, r * .349 + g * .686 + b * .168, r * .272 + g * .534 + b * .131);
        return mix(c, sepia, intensity);
    }
}
