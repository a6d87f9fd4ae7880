// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Maps colours through a 512x512 table of 8x8 tiles, one tile per blue level, each tile 64x64
 * cells with red across and green down.
 */
public class LookupFilter extends ImageFilter {
    private final int[] table = new int[512 * 512];

    public LookupFilter(Context context, int drawable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable, options);
        bitmap.getPixels(table, 0, 512, 0, 0, 512, 512);
    }

    @Override
    protected int color(int c) {
        int blue = blue(c) * 63 / 255, x = (blue % 8) * 64 + red(c) * 63 / 255, y = (blue / 8) * 64 + green(c) * 63 / 255;
        int t = table[y * 512 + x];
        return argb(c, red(t), green(t), blue(t));
    }
}
