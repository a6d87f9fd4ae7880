// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.adjust;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Raises contrast around mid grey by half.
 */
public class ContrastFilter extends ImageFilter {
    @Override
    protected int color(int c) {
        return argb(c, (red(c) - 128) * 1.5 + 128, (green(c) - 128) * 1.5 + 128, (blue(c) - 128) * 1.5 + 128);
    }
}
