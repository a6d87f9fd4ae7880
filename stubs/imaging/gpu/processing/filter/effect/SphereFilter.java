// Stand-in for the outside GPU image library (no renderer here): computed on the CPU.
package imaging.gpu.processing.filter.effect;

import android.graphics.PointF;

import imaging.gpu.processing.filter.ImageFilter;

/**
 * Shows the picture refracted through a sphere. The centre is in texture coordinates (0..1,
 * origin bottom-left), the radius a part of the width; the aspect ratio (height over width of the
 * picture it is made round for) scales the vertical axis, and the refractive index bends the view.
 */
public class SphereFilter extends ImageFilter {
    private final PointF center;
    private final float radius, aspectRatio, refractiveIndex;

    public SphereFilter(PointF center, float radius, float aspectRatio, float refractiveIndex) {
        this.center = center;
        this.radius = clamp(radius, 0.01f, 1);
        this.aspectRatio = clamp(aspectRatio, 0.1f, 10);
        this.refractiveIndex = clamp(refractiveIndex, 0.1f, 1);
    }

    /**
     * Whether the sphere shows the picture upside down, as a glass ball does.
     */
    protected boolean inverted() {
        return false;
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        int[] out = px.clone();
        double cy = center.y * aspectRatio + 0.5 - 0.5 * aspectRatio;
        for (int y = 0; y < h; y++) {
            double v = (1 - (y + 0.5) / h) * aspectRatio + 0.5 - 0.5 * aspectRatio;
            for (int x = 0; x < w; x++) {
                double nx = ((x + 0.5) / w - center.x) / radius, ny = (v - cy) / radius;
                double d2 = nx * nx + ny * ny;
                if (d2 >= 1) continue;
                // Refracts the view ray (0, 0, -1) through the sphere's surface normal.
                double nz = Math.sqrt(1 - d2), eta = refractiveIndex, cos = nz;
                double k = 1 - eta * eta * (1 - cos * cos);
                double f = eta * cos - Math.sqrt(Math.max(0, k));
                double rx = f * nx, ry = f * ny;
                if (inverted()) {
                    rx = -rx;
                    ry = -ry;
                }
                double light = inverted() ? 0.85 + 0.3 * Math.max(0, -nx - ny) * nz : 1;
                int c = sample(px, w, h, (rx + 1) / 2 * w, (1 - (ry + 1) / 2) * h);
                out[y * w + x] = argb(c, red(c) * light, green(c) * light, blue(c) * light);
            }
        }
        return out;
    }
}
