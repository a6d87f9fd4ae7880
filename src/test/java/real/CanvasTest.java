/*
 * Robolectric tests that drive the editor's canvas through a Driver and check pixels of the canvas
 * layers, the current bitmap or the result image. Most tests open the 40x24 test picture, then
 * outline, select, brush, zoom or pick effects. Two tests stop at the image chooser. Points given
 * to Driver.drag and tap are picture pixels that Driver maps through the canvas matrix. The local
 * pointers helper sends raw view coordinates instead, so it can build multi-finger gestures.
 */
package real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import common.dialog.ColorPickerDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vila.android.normal.photo.R;

@RunWith(RobolectricTestRunner.class)
public class CanvasTest {
    @Test
    public void outlineSelectGrayApplyChangesOnlyInside() throws Exception {
        // Starts with the red square (picture 5..14) outlined by a rectangle from (2,2) to (17,20)
        // and selected. That puts (10,10) inside the selection and the blue square at (30,10)
        // outside it.
        Driver d = Driver.redSelected();
        assertEquals(View.GONE, d.activity.findViewById(R.id.work_choose_image).getVisibility());
        assertEquals(Driver.RED, d.fragment.canvasView.currentBitmap.getPixel(10, 10));
        // Effect 5 is the Gray choice of Driver.grayOverAll. Apply writes it into currentBitmap,
        // which the assertions then read directly instead of through the result image.
        d.effect(5);
        d.click(R.id.tool_bt_apply);
        int inside = d.fragment.canvasView.currentBitmap.getPixel(10, 10);
        // A gray pixel has equal channels. RED has red 200 and blue 50, so comparing those two
        // channels tells them apart.
        assertEquals(Color.red(inside), Color.blue(inside));
        assertNotEquals(Driver.RED, inside);
        assertEquals(Driver.BLUE, d.fragment.canvasView.currentBitmap.getPixel(30, 10));
    }

    @Test
    public void unreadablePictureLeavesChooser() throws Exception {
        Driver d = new Driver();
        File file = new File(d.activity.getCacheDir(), "not-a-picture.png");
        // Three bytes are not a decodable image, so the decoding activity is expected to cancel
        // and the chooser to stay visible.
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertEquals(Activity.RESULT_CANCELED, d.open(file));
        assertEquals(View.VISIBLE, d.activity.findViewById(R.id.work_choose_image).getVisibility());
    }

    @Test
    public void deniedGalleryToastsAndBrokenPickOffersPermission() {
        Driver d = new Driver();
        d.click(R.id.choose_image_gallery);
        // No storage permission has been granted yet, so the gallery button only shows the denial
        // toast.
        assertEquals(d.activity.getString(R.string.permission_denied_open_gallery), ShadowToast.getTextOfLatestToast());
        shadowOf(d.activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        d.click(R.id.choose_image_gallery);
        ShadowActivity shadow = shadowOf(d.activity);
        // Returning RESULT_OK with null data stands for a pick without a picture. The app answers
        // with a dialog whose positive button leads to the system settings.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Grant in Setting", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void eraserAndResetRemoveOutlineThenTapSelectsAll() throws Exception {
        Driver d = new Driver().open(Driver.picture());
        // Closes a rectangle around the red square with corners (2,2) and (17,20); the drag ends
        // where it began.
        d.drag(2, 2, 17, 2, 17, 20, 2, 20, 2, 2);
        d.click(R.id.step_draw_bt_eraser);
        // The eraser stroke crosses the top edge at x=10, where the edge runs at y=2. Outline
        // alpha there must drop to 0, while the right edge at x=17 keeps its ink.
        d.drag(10, 0, 10, 4);
        assertEquals(0, d.alpha("outline", 10, 2));
        assertTrue(d.alpha("outline", 17, 10) > 0);
        d.click(R.id.step_draw_bt_reset);
        // Reset asks for confirmation, and only the positive answer clears the whole outline
        // layer.
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, d.alpha("outline", 17, 10));
        d.click(R.id.work_step_im_select);
        // With no outline left, the fill from (30,10) has no border and must cover every pixel.
        // This is checked at the opposite corners (0,0) and (39,23).
        d.tap(30, 10);
        assertTrue(d.fragment.canvasView.hasSelection);
        assertEquals(255, d.alpha("selection", 0, 0));
        assertEquals(255, d.alpha("selection", 39, 23));
    }

    @Test
    public void fillStopsAtDiagonalOutlineAndTapsAddAreas() throws Exception {
        Driver d = new Driver().open(Driver.picture());
        // The diagonal from (0,23) to (23,0) follows x+y=23 and splits the picture into a top-left
        // triangle and the rest.
        d.drag(0, 23, 23, 0);
        d.click(R.id.work_step_im_select);
        d.tap(2, 2);
        assertEquals(255, d.alpha("selection", 3, 3));
        assertEquals(0, d.alpha("selection", 30, 20));
        // (11,12) lies on the line itself (11+12=23), so neither fill includes it and tapping it
        // adds nothing.
        assertEquals(0, d.alpha("selection", 11, 12));
        d.tap(11, 12);
        assertEquals(0, d.alpha("selection", 30, 20));
        // A tap on the far side adds its area and keeps the first one, so taps accumulate instead
        // of replacing each other.
        d.tap(30, 20);
        assertEquals(255, d.alpha("selection", 30, 20));
        assertEquals(255, d.alpha("selection", 3, 3));
    }

    @Test
    public void pinchZoomsAndOneFingerMoves() throws Exception {
        Driver d = new Driver().open(Driver.picture());
        d.click(R.id.work_step_im_zoom);
        // mapRadius(1) gives the matrix's current scale factor, the base for the pinch ratio.
        float scale = d.matrix().mapRadius(1);
        pointers(d, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger, pointer index 1, lands at (150,100), so the fingers start 50 px
        // apart.
        pointers(d, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        pointers(d, MotionEvent.ACTION_MOVE, 50, 100, 200, 100);
        // The fingers spread to x=50 and x=200, 150 px apart, which is three times the starting
        // 50, so the scale must triple.
        assertEquals(scale * 3, d.matrix().mapRadius(1), 0.01);
        float[] origin = {0, 0};
        d.matrix().mapPoints(origin);
        // After pointer 1 lifts, the move to (60,100) must only set the pan anchor. The checked
        // shift of (+20,-10) equals (80-60, 90-100), not a pan measured from (50,100).
        pointers(d, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 200, 100);
        pointers(d, MotionEvent.ACTION_MOVE, 60, 100);
        pointers(d, MotionEvent.ACTION_MOVE, 80, 90);
        float[] moved = {0, 0};
        d.matrix().mapPoints(moved);
        assertEquals(origin[0] + 20, moved[0], 0.01);
        assertEquals(origin[1] - 10, moved[1], 0.01);
        d.click(R.id.work_step_im_zoom);
        // Turning zoom off is expected to leave the fragment on step 2.
        assertEquals(2, d.fragment.currentStep);
    }

    /**
     * Builds one MotionEvent with n pointers, ids 0..n-1, from flat x,y pairs given in view
     * coordinates; an odd trailing value is dropped because n rounds down. Example:
     * (50,100,200,100) gives two pointers, at (50,100) and at (200,100).
     */
    private static void pointers(Driver d, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0 and both precisions are 1. The event goes straight to the
        // canvas view, not through the activity.
        d.fragment.canvasView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void brushUnderOverAndPaint() throws Exception {
        // The whole picture is selected and Gray is chosen but not applied, so result() shows the
        // effect everywhere.
        Driver d = Driver.grayOverAll();
        d.click(R.id.work_step_im_brush);
        d.click(R.id.brush_step_under);
        // Under mode paints the source back: (7,10) on the stroke returns to RED, while (12,10),
        // off the stroke, stays changed.
        d.drag(5, 10, 9, 10);
        assertEquals(Driver.RED, d.result(7, 10));
        assertNotEquals(Driver.RED, d.result(12, 10));
        d.click(R.id.brush_step_over);
        // Over mode on the same stroke puts the effect back.
        d.drag(5, 10, 9, 10);
        assertNotEquals(Driver.RED, d.result(7, 10));
        d.click(R.id.brush_step_color);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The colour picker keeps its three seek bars in a private field, read here by reflection.
        // Values 0, 200 and 0 give the expected paint colour rgb(0,200,0).
        SeekBar[] bars = Driver.field(picker, "bars");
        bars[0].setProgress(0);
        bars[1].setProgress(200);
        bars[2].setProgress(0);
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        d.click(R.id.brush_step_draw);
        // This stroke runs over ground on row 20, below both squares.
        d.drag(25, 20, 35, 20);
        assertEquals(Color.rgb(0, 200, 0), d.result(30, 20));
        d.click(R.id.brush_step_eraser);
        d.drag(25, 20, 35, 20);
        // The eraser removes the paint. The assertion expects Gray to leave the neutral GROUND
        // colour as it is.
        assertEquals(Driver.GROUND, d.result(30, 20));
    }

    @Test
    public void gradientTypesAndLock() throws Exception {
        Driver d = Driver.grayOverAll();
        d.click(R.id.work_step_im_brush);
        d.click(R.id.brush_gradient);
        assertEquals("Linear gradient", ShadowToast.getTextOfLatestToast());
        // Linear gradient along (0,12), (20,12), (40,12). Mask alpha must rise along x in steps
        // below 20 and end above 245. previous starts at -1, so the alpha at x=0 may be 0.
        d.drag(0, 12, 20, 12, 40, 12);
        int previous = -1;
        for (int x = 0; x < 40; x++) {
            int alpha = d.alpha("effectMask", x, 12);
            assertTrue(alpha >= previous && alpha - previous < 20);
            previous = alpha;
        }
        assertTrue(previous > 245);
        d.click(R.id.brush_gradient);
        // The next click switches to type 3, a circle around the drag start. It gives low alpha at
        // the centre (20,12) and full alpha at the far point (0,12).
        assertEquals(3, d.fragment.canvasView.gradientType);
        assertEquals("Circle gradient", ShadowToast.getTextOfLatestToast());
        d.drag(20, 12, 30, 12);
        assertTrue(d.alpha("effectMask", 20, 12) < 30);
        assertEquals(255, d.alpha("effectMask", 0, 12));
        d.click(R.id.brush_gradient);
        // Type 2 reverses type 3: the far point gets 0 and the centre gets above 220.
        assertEquals(2, d.fragment.canvasView.gradientType);
        d.drag(20, 12, 30, 12);
        assertEquals(0, d.alpha("effectMask", 0, 12));
        assertTrue(d.alpha("effectMask", 20, 12) > 220);
        // A long click locks the gradient, so a later drag must leave the mask as type 2 drew it.
        d.activity.findViewById(R.id.brush_gradient).performLongClick();
        d.drag(0, 0, 1, 1);
        assertTrue(d.alpha("effectMask", 20, 12) > 220);
    }

    @Test
    public void motionBlurDragReachesEffect() throws Exception {
        Driver d = Driver.grayOverAll();
        // Effect 11 puts the canvas into motion-blur mode, where a drag drives the blur.
        d.effect(11);
        assertTrue(d.fragment.canvasView.motionBlurMode);
        d.drag(10, 10, 30, 10);
        // (10,2) lies three rows above the red square and must stay GROUND. (16,10) lies two
        // columns right of the square on the drag row and must become neither RED nor GROUND.
        assertEquals(Driver.GROUND, d.result(10, 2));
        assertNotEquals(Driver.RED, d.result(16, 10));
        assertNotEquals(Driver.GROUND, d.result(16, 10));
    }
}
