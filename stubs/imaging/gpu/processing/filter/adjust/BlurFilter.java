// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.adjust;

import imaging.gpu.processing.filter.ImageFilter;

import java.util.ArrayList;

/**
 * A box blur of radius 0..25, mixed over the picture by amount percent (0..100).
 */
public class BlurFilter extends ImageFilter {
    private final int radius;
    private final float amount;

    public BlurFilter(ArrayList values, int radius, int amount) {
        values.add((float) radius);
        values.add((float) amount);
        this.radius = (int) clamp(radius, 0, 25);
        this.amount = clamp(amount, 0, 100) / 100;
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        int[] blur = boxBlur(px, w, h, radius);
        for (int i = 0; i < px.length; i++) blur[i] = mix(px[i], blur[i], amount);
        return blur;
    }
}
