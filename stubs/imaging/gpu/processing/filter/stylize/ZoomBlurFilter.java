// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.stylize;

import android.graphics.PointF;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Blurs along the line to the centre (texture coordinates, origin bottom-left), more with size
 * (0..2) and with distance from the centre.
 */
public class ZoomBlurFilter extends ImageFilter {
    private final float size;
    private final PointF center;

    public ZoomBlurFilter(float size, PointF center) {
        this.size = clamp(size, 0, 2);
        this.center = center;
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        double cx = center.x * w, cy = (1 - center.y) * h;
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = MotionBlurFilter.average(px, w, h, x, y, (cx - x) * size / 8, (cy - y) * size / 8);
            }
        }
        return out;
    }
}
