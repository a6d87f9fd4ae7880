// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.adjust;

import imaging.gpu.processing.filter.ImageFilter;

import java.util.ArrayList;

/**
 * Pushes each pixel away from its neighbourhood's mean: strength 0..100 (25 doubles the
 * difference), radius 1..10.
 */
public class SharpenFilter extends ImageFilter {
    private final float strength;
    private final int radius;

    public SharpenFilter(ArrayList values, int strength, int radius) {
        values.add((float) strength);
        values.add((float) radius);
        this.strength = clamp(strength, 0, 100) / 25;
        this.radius = (int) clamp(radius, 1, 10);
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        int[] blur = boxBlur(px, w, h, radius);
        for (int i = 0; i < px.length; i++) blur[i] = mix(blur[i], px[i], 1 + strength);
        return blur;
    }
}
