// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.adjust;

import android.graphics.Bitmap;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Scales the picture by 1/n.
 */
public class ScaleFilter extends ImageFilter {
    private final int n;

    public ScaleFilter(int n) {
        this.n = Math.max(1, n);
    }

    @Override
    protected Bitmap process(Bitmap image) {
        return Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / n), Math.max(1, image.getHeight() / n), true);
    }
}
