/*
 * Robolectric tests for the done step's save and share buttons, each starting from the whole
 * picture with Gray chosen. Files land in a subfolder of the public Pictures directory. The
 * helpers folder, read and saved inspect that folder, and Preferences counters show which saves
 * were counted. The failed-save test blocks the timestamped target names with directories, so the
 * write must fail.
 */
package real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.preference.ListPreference;

import common.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vila.android.normal.photo.R;

@RunWith(RobolectricTestRunner.class)
public class DoneTest {
    private static File folder() {
        // The folder that every save and share is expected to write into.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/easy photoshop");
    }

    private static Bitmap read(String name) throws Exception {
        try (FileInputStream in = new FileInputStream(new File(folder(), name))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * The whole picture selected, Gray chosen, on the done step.
     */
    private static Driver grayDone() throws Exception {
        Driver d = Driver.grayOverAll();
        d.click(R.id.work_step_im_done);
        return d;
    }

    private static String[] saved() {
        // list() returns null when the folder does not exist, so callers need at least one save
        // first. Sorting the timestamp names orders them oldest first.
        String[] names = folder().list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void saveFinalWritesEditedPictureInChosenFormat() throws Exception {
        Driver d = grayDone();
        d.click(R.id.step_done_bt_save_final);
        // Saving asks for confirmation before writing.
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(d.activity.getString(R.string.toast_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Preferences.getSaveCount(d.activity));
        String jpg = saved()[0];
        // The name is date and time in yyyyMMdd_HHmmss form, with the default jpg format.
        assertTrue(jpg.matches("\\d{8}_\\d{6}\\.jpg"));
        int pixel = read(jpg).getPixel(10, 10);
        // JPEG compression shifts channels slightly, so near-gray is accepted: red and blue may
        // differ by less than 8.
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8);

        ((ListPreference) d.settings().findPreference("image_format")).setValue("PNG");
        // Waits one second so the second save gets a later timestamp instead of the same name.
        Thread.sleep(1000);
        d.click(R.id.step_done_bt_save_final);
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, saved().length);
        // Sorted by timestamp, index 1 is the newer PNG file.
        assertTrue(saved()[1].endsWith(".png"));
        assertNotNull(read(saved()[1]));
    }

    @Test
    public void deniedPermissionWritesNothing() throws Exception {
        Driver d = grayDone();
        // Storage permission is revoked after the picture is open, so the save must stop with a
        // toast and write nothing.
        shadowOf(d.activity.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        d.click(R.id.step_done_bt_save_final);
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(d.activity.getString(R.string.permission_denied_open_save), ShadowToast.getTextOfLatestToast());
        assertFalse(folder().exists() && folder().list().length > 0);
    }

    @Test
    public void failedSaveIsNotReportedOrCounted() throws Exception {
        Driver d = grayDone();
        long now = new Date().getTime();
        for (int second = 0; second < 3; second++) {
            // Creates directories named for this second and the next two, covering the time until
            // the click. The save then finds its file name taken by a directory and fails.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(now + 1000 * second));
            assertTrue(new File(folder(), name + ".jpg").mkdirs());
        }
        d.click(R.id.step_done_bt_save_final);
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(d.activity.getString(R.string.toast_save_failed), ShadowToast.getTextOfLatestToast());
        // A failed save gets the failure toast and is not counted.
        assertEquals(0, Preferences.getSaveCount(d.activity));
    }

    @Test
    public void shareWritesFileAndStartsChooser() throws Exception {
        Driver d = grayDone();
        d.click(R.id.step_done_bt_share);
        assertTrue(new File(folder(), "share_photo.jpg").exists());
        Intent chooser = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Sharing writes share_photo.jpg and counts as one save.
        assertEquals(1, Preferences.getSaveCount(d.activity));
    }

    @Test
    public void saveTemporaryIsWhatNoneReturnsTo() throws Exception {
        Driver d = grayDone();
        int gray = d.result(10, 10);
        assertNotEquals(Driver.RED, gray);
        d.click(R.id.step_done_bt_save_temporary);
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        d.click(R.id.work_step_im_effect);
        // Effect 26 and then effect 0: the second is expected to show the source again. After the
        // temporary save, that source is the gray picture, not the red original.
        d.effect(26);
        d.effect(0);
        assertEquals(gray, d.result(10, 10));
    }
}
