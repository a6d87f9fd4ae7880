// Stand-in for the outside GPU image library's pipeline (no renderer here): while started, a
// render sends each source's image through its filters.
package imaging.gpu.processing;

import imaging.gpu.processing.filter.ImageFilter;
import imaging.gpu.processing.input.ImageSource;

import java.util.ArrayList;
import java.util.List;

public class ProcessingPipeline {
    private final List<ImageSource> sources = new ArrayList<ImageSource>();
    private boolean rendering;

    public void addSource(ImageSource source) {
        sources.add(source);
    }

    public void startRendering() {
        rendering = true;
    }

    public void pauseRendering() {
        rendering = false;
    }

    /**
     * A filter holds no GL resources here, so there is nothing to free.
     */
    public void releaseFilter(ImageFilter filter) {
    }

    void render() {
        if (!rendering) return;
        for (ImageSource source : sources) source.render();
    }
}
