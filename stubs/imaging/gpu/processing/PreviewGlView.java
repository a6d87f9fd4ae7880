// Stand-in for the outside GPU image library's GL view (no renderer here): a plain View that
// renders its pipeline at once, on the calling thread, when asked.
package imaging.gpu.processing;

import android.content.Context;
import android.view.View;

public class PreviewGlView extends View {
    private ProcessingPipeline pipeline;

    public PreviewGlView(Context context) {
        super(context);
    }

    public void setPipeline(ProcessingPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void requestRender() {
        if (pipeline != null) pipeline.render();
    }
}
