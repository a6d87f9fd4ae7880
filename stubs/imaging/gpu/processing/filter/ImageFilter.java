// Stand-in for the outside GPU image library's filter base (no renderer here): filters compute
// their effect on the CPU, per pixel or with a small kernel, into a new bitmap.
package imaging.gpu.processing.filter;

import android.graphics.Bitmap;

import imaging.gpu.processing.output.BitmapCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageFilter {
    private final List<BitmapCallback> targets = new ArrayList<BitmapCallback>();

    public void addTarget(BitmapCallback target) {
        targets.add(target);
    }

    public void removeTarget(BitmapCallback target) {
        targets.remove(target);
    }

    /**
     * Filters the image and hands the result to every callback.
     */
    public void render(Bitmap image) {
        Bitmap result = process(image);
        for (BitmapCallback target : new ArrayList<BitmapCallback>(targets)) target.onBitmap(result);
    }

    protected Bitmap process(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] px = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(filter(px, w, h), 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * The filtered pixels; by default each pixel through color().
     */
    protected int[] filter(int[] px, int w, int h) {
        int[] out = new int[px.length];
        for (int i = 0; i < px.length; i++) out[i] = color(px[i]);
        return out;
    }

    protected int color(int c) {
        return c;
    }

    protected static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    protected static int red(int c) {
        return (c >> 16) & 255;
    }

    protected static int green(int c) {
        return (c >> 8) & 255;
    }

    protected static int blue(int c) {
        return c & 255;
    }

    protected static double lum(int c) {
        return (red(c) * 0.299 + green(c) * 0.587 + blue(c) * 0.114) / 255;
    }

    /**
     * A colour with c's alpha and the given channels, clamped to 0..255.
     */
    protected static int argb(int c, double r, double g, double b) {
        return (c & 0xff000000) | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    private static int channel(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    protected static int mix(int a, int b, double t) {
        return argb(a, red(a) + (red(b) - red(a)) * t, green(a) + (green(b) - green(a)) * t, blue(a) + (blue(b) - blue(a)) * t);
    }

    /**
     * The pixel nearest to (x, y), clamped to the picture.
     */
    protected static int sample(int[] px, int w, int h, double x, double y) {
        int xi = (int) Math.max(0, Math.min(w - 1, Math.floor(x)));
        int yi = (int) Math.max(0, Math.min(h - 1, Math.floor(y)));
        return px[yi * w + xi];
    }

    /**
     * Mean of each pixel's square neighbourhood of the given radius, from summed-area tables.
     */
    protected static int[] boxBlur(int[] px, int w, int h, int radius) {
        long[][] sum = new long[4][(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                int[] parts = {c >>> 24, red(c), green(c), blue(c)};
                int i = (y + 1) * (w + 1) + x + 1;
                for (int k = 0; k < 4; k++) sum[k][i] = parts[k] + sum[k][i - 1] + sum[k][i - w - 1] - sum[k][i - w - 2];
            }
        }
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            int y0 = Math.max(0, y - radius), y1 = Math.min(h, y + radius + 1);
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(0, x - radius), x1 = Math.min(w, x + radius + 1);
                long n = (long) (x1 - x0) * (y1 - y0);
                int c = 0;
                for (int k = 0; k < 4; k++) {
                    long[] s = sum[k];
                    long total = s[y1 * (w + 1) + x1] - s[y0 * (w + 1) + x1] - s[y1 * (w + 1) + x0] + s[y0 * (w + 1) + x0];
                    c = c << 8 | (int) (total / n);
                }
                out[y * w + x] = c;
            }
        }
        return out;
    }
}
