// Stand-in for the outside CPU filter library (not available here): per-pixel styles, own code.
package cn.Ragnarok;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * Applies one per-pixel style to a new ARGB_8888 copy of the picture, keeping each pixel's alpha
 * and clamping channels to 0..255. Style 14 first takes a FastBlur copy to sharpen against, and
 * style 20 seeds its snow with value, so equal values give equal snow.
 */
public class BitmapFilter {
    public static Bitmap changeStyle(Bitmap input, int style) {
        return changeStyle(input, style, 0);
    }

    /**
     * Styles: 1 grey, 2 relief, 9 black and white at threshold value, 10 old photo, 14 HDR,
     * 20 snow with value the amount. The result is a new bitmap.
     */
    public static Bitmap changeStyle(Bitmap input, int style, int value) {
        int w = input.getWidth(), h = input.getHeight();
        int[] px = new int[w * h], out = new int[w * h];
        input.getPixels(px, 0, w, 0, 0, w, h);
        int[] blur = null;
        if (style == 14) {
            blur = new int[w * h];
            FastBlur.doBlur(input, 4, false).getPixels(blur, 0, w, 0, 0, w, h);
        }
        Random random = new Random(value);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            int grey = (r * 299 + g * 587 + b * 114) / 1000;
            switch (style) {
                case 1:
                    r = g = b = grey;
                    break;
                case 2: {
                    int n = px[Math.max(0, i - w - 1)];
                    r = r - ((n >> 16) & 255) + 128;
                    g = g - ((n >> 8) & 255) + 128;
                    b = b - (n & 255) + 128;
                    break;
                }
                case 9:
                    r = g = b = grey >= value ? 255 : 0;
                    break;
                case 10:
                    r = (int) (grey * 1.07 + 30);
                    g = (int) (grey * 0.9 + 20);
                    b = (int) (grey * 0.7);
                    break;
                case 14: {
                    int n = blur[i];
                    r += 2 * (r - ((n >> 16) & 255));
                    g += 2 * (g - ((n >> 8) & 255));
                    b += 2 * (b - (n & 255));
                    break;
                }
                case 20:
                    if (random.nextInt(500) < value) r = g = b = 255;
                    break;
            }
            out[i] = (c & 0xff000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
