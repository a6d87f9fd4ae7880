// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.effect;

import android.graphics.PointF;

import imaging.gpu.processing.filter.ImageFilter;

import java.util.ArrayList;

/**
 * Darkens towards the colour (components 0..1) from the start to the end distance from the centre
 * (0..1 coordinates).
 */
public class VignetteFilter extends ImageFilter {
    private final PointF center;
    private final float[] color;
    private final float start, end;

    public VignetteFilter(ArrayList values, PointF center, float[] color, float start, float end) {
        values.add(start);
        values.add(end);
        this.center = center;
        this.color = color;
        this.start = clamp(start, 0, 1.5f);
        this.end = Math.max(this.start + 0.01f, clamp(end, 0, 1.5f));
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        int[] out = new int[px.length];
        int tint = argb(0xff000000, color[0] * 255, color[1] * 255, color[2] * 255);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double d = Math.hypot((x + 0.5) / w - center.x, (y + 0.5) / h - center.y);
                double t = clamp((float) ((d - start) / (end - start)), 0, 1);
                out[y * w + x] = mix(px[y * w + x], tint, t * t * (3 - 2 * t));
            }
        }
        return out;
    }
}
