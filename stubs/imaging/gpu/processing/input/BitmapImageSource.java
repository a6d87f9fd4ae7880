// Stand-in for the outside GPU image library's bitmap source (no renderer here): starts with a
// drawable, then whatever bitmap it is given.
package imaging.gpu.processing.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import imaging.gpu.processing.PreviewGlView;

public class BitmapImageSource extends ImageSource {
    private Bitmap image;

    public BitmapImageSource(PreviewGlView view, Context context, int drawable) {
        image = BitmapFactory.decodeResource(context.getResources(), drawable);
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    @Override
    protected Bitmap getImage() {
        return image;
    }
}
