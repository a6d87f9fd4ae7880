/*
 * Draws the picture being edited and turns touches into edits on picture-sized layers: outline
 * strokes, a flood-filled selection, an effect mask painted by brush or gradient, and a paint
 * layer. loadImage must run first, since it copies AppState.sourceBitmap and creates the layers.
 * Touches go through the inverse of one matrix into picture coordinates; the step flags set by
 * EditorFragment choose which layer a touch changes, or hand drag values back to the fragment's
 * effect methods. setEffectBitmap supplies the effect shown through the mask; mergeResult bakes
 * everything into the picture.
 */
package real;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import common.AppState;
import common.EditSetting;

/**
 * The canvas. Every layer has the picture's size: the outline drawn in the shape step, the
 * selection filled in the select step, the effect mask that says where the effect shows, and
 * the paint layer. One matrix maps the picture to the view for zoom and pan.
 */
public class EditView extends View {
    public EditSetting editSetting = new EditSetting(Color.RED, Color.BLUE);
    /**
     * onTouchEvent checks these in a fixed order: zoomStep first, then drawStep, brushStep,
     * selectStep and effectStep.
     */
    public boolean zoomStep, drawStep, selectStep, effectStep, brushStep, doneStep;
    public boolean drawMode = true, eraserMode;
    public boolean overMode = true, underMode, paintMode, paintEraserMode, gradientMode;
    /**
     * 1 linear, 2 circle, 3 inverted circle.
     */
    public int gradientType = 1;
    /**
     * While true, drags in gradient mode leave the effect mask as it is.
     */
    public boolean gradientLocked;
    public int brushColor = Color.BLACK;
    public float strokeSize = 4;
    public boolean hasSelection;
    public Bitmap currentBitmap;
    public boolean motionBlurMode, zoomBlurMode, sphereMode;

    private final EditorFragment fragment;
    private final Matrix matrix = new Matrix();
    /**
     * Outline and selection are read by alpha only; the mask's alpha decides how much of the
     * effect shows at each pixel.
     */
    private Bitmap outline, selection, effectMask, effect, paintLayer;
    private int brushLayer = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * start is the picture point of the last ACTION_DOWN and stays null until the first one; last
     * is the previous point, in picture coordinates while drawing but in view coordinates while
     * zooming.
     */
    private PointF start, last;
    private float lastSpan;

    public EditView(Context context, EditorFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * Starts editing a copy of AppState.sourceBitmap, fitted to the view, with every layer clear.
     */
    public void loadImage() {
        // Recycles the previous picture and layers first; AppState.sourceBitmap must not be null
        // here.
        release();
        currentBitmap = AppState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = currentBitmap.getWidth(), h = currentBitmap.getHeight();
        outline = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        selection = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        effectMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        paintLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        effect = null;
        hasSelection = false;
        fit();
    }

    private void fit() {
        // Before layout the view has no size; onSizeChanged calls fit again once it has one.
        if (currentBitmap == null || getWidth() == 0) return;
        // CENTER keeps the aspect ratio and centres the picture, so it may not fill both
        // directions.
        matrix.setRectToRect(new RectF(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    public void setStrokeSize(int size) {
        strokeSize = size;
    }

    /**
     * 1: the brush adds the effect, 2: it removes it.
     */
    public void setBrushLayer(int layer) {
        brushLayer = layer;
    }

    public void clearEdges() {
        outline.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    /**
     * Shows a copy of the bitmap as the effect, through the effect mask.
     */
    public void setEffectBitmap(Bitmap bitmap) {
        effect = Bitmap.createScaledBitmap(bitmap, currentBitmap.getWidth(), currentBitmap.getHeight(), true);
        // createScaledBitmap returns the same bitmap when the size already matches, so the copy
        // keeps the effect from sharing the caller's bitmap.
        if (effect == bitmap) effect = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        invalidate();
    }

    /**
     * The effect shows over the whole selection again.
     */
    public void resetEffect() {
        effectMask.eraseColor(Color.TRANSPARENT);
        // Selected pixels are opaque white, so after this the mask is exactly the selection.
        new Canvas(effectMask).drawBitmap(selection, 0, 0, null);
        invalidate();
    }

    /**
     * A new bitmap: the picture, the effect through its mask, and the paint layer.
     */
    public Bitmap getResultImage() {
        Bitmap result = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawLayers(new Canvas(result));
        return result;
    }

    private void drawLayers(Canvas canvas) {
        if (effect != null) {
            RectF bounds = new RectF(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
            // The offscreen layer confines DST_IN to the effect; drawn straight onto the canvas it
            // would also cut away the picture underneath.
            int layer = canvas.saveLayer(bounds, null);
            canvas.drawBitmap(effect, 0, 0, null);
            Paint mask = new Paint();
            mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // DST_IN keeps the effect only where the mask has alpha, scaled by that alpha.
            canvas.drawBitmap(effectMask, 0, 0, mask);
            canvas.restoreToCount(layer);
        }
        canvas.drawBitmap(paintLayer, 0, 0, null);
    }

    /**
     * Bakes the result into the picture and clears effect and paint. With checkpoint the result
     * also becomes AppState.sourceBitmap, which effect 0 returns to.
     */
    public void mergeResult(boolean checkpoint) {
        Bitmap result = getResultImage();
        // The old picture is recycled before replacement; the result is a new bitmap, so nothing
        // still refers to it.
        currentBitmap.recycle();
        currentBitmap = result;
        if (checkpoint) {
            // Stored as a separate copy so later strokes on currentBitmap do not change the
            // checkpoint.
            AppState.sourceBitmap = result.copy(Bitmap.Config.ARGB_8888, true);
        }
        effect = null;
        paintLayer.eraseColor(Color.TRANSPARENT);
        // Rebuilds the mask from the selection so the next effect starts over the whole selection.
        resetEffect();
    }

    public void release() {
        // Recycling leaves the fields pointing at recycled bitmaps, which is why onDraw checks
        // isRecycled and loadImage replaces every layer.
        for (Bitmap bitmap : new Bitmap[]{currentBitmap, outline, selection, effectMask, effect, paintLayer}) {
            if (bitmap != null) bitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentBitmap == null || currentBitmap.isRecycled()) return;
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(currentBitmap, 0, 0, paint);
        drawLayers(canvas);
        if (drawStep || selectStep) {
            // SRC_IN recolours the outline's pixels to the setting's colour while keeping their
            // alpha.
            canvas.drawBitmap(outline, 0, 0, tint(editSetting.outlineColor, 255));
        }
        if (selectStep) {
            // Alpha 100 of 255 leaves the picture visible through the selection tint.
            canvas.drawBitmap(selection, 0, 0, tint(editSetting.selectionColor, 100));
        }
        canvas.restore();
    }

    private static Paint tint(int color, int alpha) {
        Paint p = new Paint();
        p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        p.setAlpha(alpha);
        return p;
    }

    private PointF toImage(float x, float y) {
        // The inverse is recomputed on each touch because zoom changes the matrix between events.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * A width in picture pixels that looks strokeSize times factor on the screen.
     */
    private float width(float factor) {
        // mapRadius(1) is the on-screen length of one picture pixel. Example: strokeSize 4, factor
        // 2 at zoom 2 gives 4 * 2 / 2 = 4 picture pixels; the result is never below 2.
        return Math.max(2, strokeSize * factor / matrix.mapRadius(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentBitmap == null) return true;
        // In the zoom step every touch pans or scales and no layer is edited.
        if (zoomStep) {
            zoom(event);
            return true;
        }
        PointF p = toImage(event.getX(), event.getY());
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            start = p;
            last = p;
        }
        if (start == null) return true;
        if (drawStep) {
            // The eraser clears outline pixels with a width of 8 instead of 2.
            stroke(outline, eraserMode ? PorterDuff.Mode.CLEAR : null, Color.BLACK, width(eraserMode ? 8 : 2), p);
        } else if (brushStep && (overMode || underMode)) {
            // With brush layer 2 the brush clears the mask and hides the effect; otherwise it
            // paints opaque white and shows it.
            stroke(effectMask, brushLayer == 2 ? PorterDuff.Mode.CLEAR : null, Color.WHITE, width(6), p);
        } else if (brushStep && (paintMode || paintEraserMode)) {
            stroke(paintLayer, paintEraserMode ? PorterDuff.Mode.CLEAR : null, brushColor, width(4), p);
        } else if (brushStep && gradientMode && !gradientLocked && action != MotionEvent.ACTION_DOWN) {
            gradient(start, p);
        } else if (selectStep && action == MotionEvent.ACTION_UP) {
            select((int) p.x, (int) p.y);
        } else if (effectStep && action == MotionEvent.ACTION_UP) {
            dragEffect(start, p);
        }
        // Updated after the edit so the next stroke segment starts where this one ended.
        last = p;
        invalidate();
        return true;
    }

    private void stroke(Bitmap layer, PorterDuff.Mode mode, int color, float width, PointF p) {
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setColor(color);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeCap(Paint.Cap.ROUND);
        line.setStrokeWidth(width);
        if (mode != null) line.setXfermode(new PorterDuffXfermode(mode));
        // The small x offset keeps the segment from having zero length when the finger has not
        // moved, so a tap still leaves a round-capped dot.
        new Canvas(layer).drawLine(last.x, last.y, p.x + 0.01f, p.y, line);
    }

    private void zoom(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX(0), y = event.getY(0);
        float span = 0;
        if (event.getPointerCount() > 1) {
            // With two fingers the midpoint drives panning and their distance drives scaling.
            x = (x + event.getX(1)) / 2;
            y = (y + event.getY(1)) / 2;
            span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }
        if (action == MotionEvent.ACTION_MOVE && last != null) {
            matrix.postTranslate(x - last.x, y - last.y);
            // Scales by the ratio of spans around the midpoint: a span from 200 to 220 scales by
            // 1.1. Skipped when either span is 0, that is when only one finger was down.
            if (span > 0 && lastSpan > 0) matrix.postScale(span / lastSpan, span / lastSpan, x, y);
            invalidate();
        }
        boolean lifting = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP;
        // Clearing last on a lift stops the next move from jumping when the number of fingers
        // changes.
        last = lifting ? null : new PointF(x, y);
        lastSpan = span;
    }

    /**
     * Adds to the selection the area around (x, y) that the outline bounds, the whole picture when
     * nothing bounds it.
     */
    private void select(int x, int y) {
        // Taps outside the picture are ignored.
        int w = outline.getWidth(), h = outline.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) return;
        int[] edges = new int[w * h], selected = new int[w * h];
        outline.getPixels(edges, 0, w, 0, 0, w, h);
        selection.getPixels(selected, 0, w, 0, 0, w, h);
        // A tap on an outline pixel selects nothing.
        if (Color.alpha(edges[y * w + x]) != 0) return;
        // seen marks pixels when pushed, so each pixel enters the stack at most once and a stack
        // of w * h never overflows.
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        seen[y * w + x] = true;
        while (top > 0) {
            int i = stack[--top];
            selected[i] = Color.WHITE;
            int px = i % w, py = i / w;
            // Neighbours across the left or right border are -1, so the fill cannot wrap onto the
            // next row.
            int[] next = {px > 0 ? i - 1 : -1, px < w - 1 ? i + 1 : -1, py > 0 ? i - w : -1, py < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n] && Color.alpha(edges[n]) == 0) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        // Earlier selected pixels were read back in, so each tap adds to the selection.
        selection.setPixels(selected, 0, w, 0, 0, w, h);
        hasSelection = true;
        resetEffect();
    }

    /**
     * Sets the effect mask inside the selection to a ramp from a to b: linear along a to b,
     * a circle around a with radius |ab|, or its inverse.
     */
    private void gradient(PointF a, PointF b) {
        int w = selection.getWidth(), h = selection.getHeight();
        int[] selected = new int[w * h];
        selection.getPixels(selected, 0, w, 0, 0, w, h);
        // length2 is at least 1, which avoids dividing by zero when the drag has not moved.
        float dx = b.x - a.x, dy = b.y - a.y, length2 = Math.max(1, dx * dx + dy * dy);
        for (int i = 0; i < selected.length; i++) {
            // Distances are measured from pixel centres, hence the 0.5.
            float x = i % w + 0.5f - a.x, y = i / w + 0.5f - a.y, t;
            if (gradientType == 1) {
                // The projection onto ab divided by its squared length gives 0 at a and 1 at b:
                // with a (0,0) and b (100,0) the pixel centred at x 50 gets 0.5.
                t = (x * dx + y * dy) / length2;
            } else {
                // 1 at a, falling to 0 at distance |ab| and clamped beyond it; type 3 reverses
                // this.
                t = 1 - (float) Math.sqrt((x * x + y * y) / length2);
                if (gradientType == 3) t = 1 - t;
            }
            t = Math.max(0, Math.min(1, t));
            // Scaling by the selection's alpha keeps the mask at 0 outside the selection; the
            // whole mask is rewritten, replacing brush strokes.
            selected[i] = Color.argb(Math.round(Color.alpha(selected[i]) * t), 255, 255, 255);
        }
        effectMask.setPixels(selected, 0, w, 0, 0, w, h);
    }

    /**
     * Motion, zoom and sphere effects take their values from a drag in the effect step; centres
     * are parts (0..1) of the picture's width and height, from the top left.
     */
    private void dragEffect(PointF a, PointF b) {
        float w = currentBitmap.getWidth(), h = currentBitmap.getHeight();
        float length = (float) Math.hypot(b.x - a.x, b.y - a.y);
        PointF center = new PointF(a.x / w, a.y / h);
        if (motionBlurMode) {
            // The angle is in degrees from the x axis, with y pointing down the picture.
            fragment.applyMotionBlur(length, (float) Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x)));
        } else if (zoomBlurMode) {
            // A drag across half the width gives 100, the cap: 500 pixels on a 1000-pixel picture
            // gives 500 * 200 / 1000 = 100.
            fragment.applyZoomBlur(Math.min(100, length * 200 / w), center);
        } else if (sphereMode) {
            // The sphere size is the drag length as a part of the width: 250 on 1000 pixels gives
            // 0.25.
            fragment.applyGlassSphere(length / w, center);
        }
    }
}
