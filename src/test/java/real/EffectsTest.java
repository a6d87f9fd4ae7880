/*
 * Robolectric tests for effects picked by index from the effect strip, mostly on the red square
 * selected by Driver.redSelected. They check that only the selected area changes and that dialog
 * effects reopen with their last accepted values. They also check that a drag-driven effect stays
 * near its start point and that releasing the value seek bar reruns the chosen effect.
 */
package real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vila.android.normal.photo.R;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    /**
     * The red inside must change, while the blue square and the ground below it keep their
     * colours; both lie outside the outline.
     */
    private static void assertOnlyInsideChanged(Driver d) {
        assertNotEquals(Driver.RED, d.result(10, 10));
        assertEquals(Driver.BLUE, d.result(30, 10));
        assertEquals(Driver.GROUND, d.result(30, 20));
    }

    @Test
    public void cpuEffectChangesSelectedArea() throws Exception {
        Driver d = Driver.redSelected();
        d.effect(26);
        assertOnlyInsideChanged(d);
    }

    @Test
    public void pipelineEffectChangesSelectedArea() throws Exception {
        Driver d = Driver.redSelected();
        d.effect(14);
        assertOnlyInsideChanged(d);
    }

    private static SeekBar[] bars() {
        // Reads the private bars field of the latest dialog by reflection.
        return Driver.field(ShadowDialog.getLatestDialog(), "bars");
    }

    @Test
    public void dialogEffectAppliesAndReopensWithLastValues() throws Exception {
        Driver d = Driver.redSelected();
        d.effect(3);
        // The first opening shows 120 on the first bar.
        assertEquals(120, bars()[0].getProgress());
        bars()[0].setProgress(50);
        bars()[1].setProgress(150);
        bars()[2].setProgress(100);
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        // rgb(100,75,50) is RED (200,50,50) with its channels scaled by 50%, 150% and 100%,
        // matching the three bar values.
        assertEquals(Color.rgb(100, 75, 50), d.result(10, 10));
        assertEquals(Driver.BLUE, d.result(30, 10));
        d.effect(3);
        // Reopening must show the values last accepted.
        assertEquals(50, bars()[0].getProgress());
        assertEquals(150, bars()[1].getProgress());
        assertEquals(100, bars()[2].getProgress());
    }

    @Test
    public void sphereDragIsCentredWhereItStarts() throws Exception {
        Driver d = new Driver().open(Driver.picture());
        d.click(R.id.work_step_im_select);
        d.tap(20, 20);
        d.click(R.id.work_step_im_effect);
        d.effect(30);
        // A 6-pixel drag starting at (25,5). Every changed pixel centre must lie within 8 of the
        // start, and more than 20 pixels must change.
        d.drag(25, 5, 31, 5);
        int changed = 0;
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 40; x++) {
                // picture() builds a fresh untouched bitmap on each call, so every result pixel is
                // compared with the source.
                if (d.result(x, y) != Driver.picture().getPixel(x, y)) {
                    changed++;
                    assertTrue(Math.hypot(x + 0.5 - 25, y + 0.5 - 5) < 8);
                }
            }
        }
        assertTrue(changed > 20);
    }

    @Test
    public void noneAfterApplyShowsSourceAgain() throws Exception {
        Driver d = Driver.redSelected();
        d.effect(26);
        d.click(R.id.tool_bt_apply);
        assertNotEquals(Driver.RED, d.fragment.canvasView.currentBitmap.getPixel(10, 10));
        d.effect(0);
        // After apply, currentBitmap keeps the change, yet effect 0 must show RED again, that is,
        // the picture from before apply.
        assertEquals(Driver.RED, d.result(10, 10));
    }

    private static void release(Driver d, int progress) {
        d.fragment.valueSeekBar.setProgress(progress);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly,
        // as if the finger were lifted.
        shadowOf(d.fragment.valueSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(d.fragment.valueSeekBar);
        Driver.idle();
    }

    @Test
    public void seekBarRerunsEffectWithNewValue() throws Exception {
        Driver d = Driver.redSelected();
        d.effect(7);
        // (8,17) is ground inside the outline. The default value turns it white and a value of 250
        // turns it black, while (30,20) outside stays GROUND.
        assertEquals(Color.WHITE, d.result(8, 17));
        assertTrue(d.fragment.valueContent.isShown());
        release(d, 250);
        assertEquals(Color.BLACK, d.result(8, 17));
        assertEquals(Driver.GROUND, d.result(30, 20));
    }

    @Test
    public void monoColourAndStrengthBothChangeResult() throws Exception {
        Driver d = Driver.redSelected();
        d.effect(27);
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        int first = d.result(10, 10);
        d.effect(27);
        // Raising the third bar to 255 must change the pixel, and releasing the value bar at 30
        // must change it again.
        bars()[2].setProgress(255);
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        int picked = d.result(10, 10);
        assertNotEquals(first, picked);
        release(d, 30);
        assertNotEquals(picked, d.result(10, 10));
    }
}
