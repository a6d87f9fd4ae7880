// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.tone;

import imaging.gpu.processing.filter.ImageFilter;

import java.util.ArrayList;

/**
 * Black hatch lines on white, more of them where the picture is darker: lines spacing (2..50)
 * pixels apart and width (1..spacing) wide; threshold (0..100, 50 is even) shifts how dark a
 * pixel must be for each set of lines.
 */
public class CrossHatchFilter extends ImageFilter {
    private final int spacing, width;
    private final float shift;

    public CrossHatchFilter(ArrayList values, int spacing, int width, int threshold) {
        values.add((float) spacing);
        values.add((float) width);
        values.add((float) threshold);
        this.spacing = (int) clamp(spacing, 2, 50);
        this.width = (int) clamp(width, 1, this.spacing);
        this.shift = clamp(threshold, 0, 100) / 50;
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double l = lum(px[y * w + x]) / shift;
                int half = spacing / 2;
                boolean line = (l < 1 && Math.floorMod(x + y, spacing) < width)
                        || (l < 0.75 && Math.floorMod(x - y, spacing) < width)
                        || (l < 0.5 && Math.floorMod(x + y - half, spacing) < width)
                        || (l < 0.3 && Math.floorMod(x - y - half, spacing) < width);
                out[y * w + x] = line ? px[y * w + x] & 0xff000000 : px[y * w + x] | 0x00ffffff;
            }
        }
        return out;
    }
}
