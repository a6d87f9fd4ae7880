// Stand-in for the outside GPU image library's image source (no renderer here).
package imaging.gpu.processing.input;

import android.graphics.Bitmap;

import imaging.gpu.processing.filter.ImageFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageSource {
    private final List<ImageFilter> targets = new ArrayList<ImageFilter>();

    public void addTarget(ImageFilter filter) {
        targets.add(filter);
    }

    public void removeTarget(ImageFilter filter) {
        targets.remove(filter);
    }

    protected abstract Bitmap getImage();

    /**
     * Sends the image through every filter attached to this source.
     */
    public void render() {
        Bitmap image = getImage();
        for (ImageFilter filter : new ArrayList<ImageFilter>(targets)) filter.render(image);
    }
}
