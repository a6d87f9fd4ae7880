// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.effect;

import android.graphics.PointF;

/**
 * A sphere of glass: the refracted picture upside down, lit from the top left.
 */
public class GlassSphereFilter extends SphereFilter {
    public GlassSphereFilter(PointF center, float radius, float aspectRatio, float refractiveIndex) {
        super(center, radius, aspectRatio, refractiveIndex);
    }

    @Override
    protected boolean inverted() {
        return true;
    }
}
