// Stand-in for the outside GPU image library's bitmap output (no renderer here): hands each
// rendered frame to its listener.
package imaging.gpu.processing.output;

import android.graphics.Bitmap;

public class BitmapCallback {
    private final Listener listener;

    public interface Listener {
        void onBitmap(Bitmap result);
    }

    public BitmapCallback(Listener listener) {
        this.listener = listener;
    }

    public void onBitmap(Bitmap result) {
        listener.onBitmap(result);
    }
}
