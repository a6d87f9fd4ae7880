// Stand-in for the outside CPU filter library (not available here): a box blur, own code.
package cn.Ragnarok;

import android.graphics.Bitmap;

public class FastBlur {
    /**
     * Blurs with two box passes of the given radius; with reuse the result is written into the
     * input, else into a new bitmap.
     */
    public static Bitmap doBlur(Bitmap input, int radius, boolean reuse) {
        Bitmap out = reuse && input.isMutable() ? input : input.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            px = boxPass(px, w, h, radius, 1, w);
            px = boxPass(px, w, h, radius, w, 1);
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with its neighbours up to radius steps along one direction; step is
     * the index distance of one move, lineStep that of the next line.
     */
    private static int[] boxPass(int[] px, int w, int h, int radius, int step, int lineStep) {
        int[] out = new int[px.length];
        int length = step == 1 ? w : h, lines = step == 1 ? h : w;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = px[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 255;
                    g += (c >> 8) & 255;
                    b += c & 255;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
