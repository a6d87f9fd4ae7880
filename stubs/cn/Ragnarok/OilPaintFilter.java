// Stand-in for the outside CPU filter library (not available here): an oil-paint filter, own code.
package cn.Ragnarok;

import android.graphics.Bitmap;

public class OilPaintFilter {
    private static final int LEVELS = 20;

    /**
     * Each pixel takes the mean colour of the most common brightness level around it, within a
     * radius of level (at least 1).
     */
    public static Bitmap oilPaint(Bitmap input, int level) {
        int radius = Math.max(1, level);
        int w = input.getWidth(), h = input.getHeight();
        int[] px = new int[w * h], out = new int[w * h];
        input.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] count = new int[LEVELS], r = new int[LEVELS], g = new int[LEVELS], b = new int[LEVELS];
                int best = 0;
                for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
                    for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
                        int c = px[yy * w + xx];
                        int cr = (c >> 16) & 255, cg = (c >> 8) & 255, cb = c & 255;
                        int l = (cr + cg + cb) * (LEVELS - 1) / 765;
                        count[l]++;
                        r[l] += cr;
                        g[l] += cg;
                        b[l] += cb;
                        if (count[l] > count[best]) best = l;
                    }
                }
                int n = count[best];
                out[y * w + x] = (px[y * w + x] & 0xff000000) | (r[best] / n) << 16 | (g[best] / n) << 8 | b[best] / n;
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
