package real;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import vila.android.normal.photo.R;

/**
 * Drives the app as a person would: starts it and closes the guide, opens a picture through the
 * gallery, taps and drags on the canvas in picture coordinates.
 */
class Driver {
    final AllInOneActivity activity;
    final EditorFragment fragment;

    Driver() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(AllInOneActivity.class).setup().get();
        fragment = activity.editorFragment;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static final int GROUND = Color.rgb(200, 200, 200), RED = Color.rgb(200, 50, 50), BLUE = Color.rgb(50, 50, 200);

    /**
     * A light grey 40x24 picture with a red square at 5..14 and a blue one at 25..34, rows 5..14.
     */
    static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(40, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GROUND);
        for (int y = 5; y < 15; y++) {
            for (int x = 5; x < 15; x++) {
                bitmap.setPixel(x, y, RED);
                bitmap.setPixel(x + 20, y, BLUE);
            }
        }
        return bitmap;
    }

    /**
     * The red square outlined and selected, on the effect step.
     */
    static Driver redSelected() throws Exception {
        Driver d = new Driver().open(picture());
        d.drag(2, 2, 17, 2, 17, 20, 2, 20, 2, 2);
        d.click(R.id.work_step_im_select);
        d.tap(10, 10);
        d.click(R.id.work_step_im_effect);
        return d;
    }

    /**
     * The whole picture selected and Gray chosen, not yet applied.
     */
    static Driver grayOverAll() throws Exception {
        Driver d = new Driver().open(picture());
        d.click(R.id.work_step_im_select);
        d.tap(20, 20);
        d.click(R.id.work_step_im_effect);
        d.effect(5);
        return d;
    }

    /**
     * Picks the file through the gallery button and returns the result code that
     * AdjustBackgroundActivity gave.
     */
    int open(File file) {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        click(R.id.choose_image_gallery);
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent adjust = shadow.getNextStartedActivityForResult().intent;
        Activity decoder = Robolectric.buildActivity(AdjustBackgroundActivity.class, adjust).setup().get();
        int result = shadowOf(decoder).getResultCode();
        shadow.receiveResult(adjust, result, null);
        idle();
        return result;
    }

    Driver open(Bitmap picture) throws Exception {
        File file = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(file);
        return this;
    }

    /**
     * Opens the settings screen from the chooser's settings button.
     */
    PreferenceFragment settings() {
        click(R.id.choose_image_camera);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        return (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Touches the canvas along the points (picture x, y pairs): down, moves, up.
     */
    void drag(float... points) {
        float[] view = points.clone();
        matrix().mapPoints(view);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < view.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == view.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            fragment.canvasView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view[i], view[i + 1], 0));
        }
        idle();
    }

    /**
     * Alpha of a canvas layer's pixel: "outline", "selection" or "effectMask".
     */
    int alpha(String layer, int x, int y) {
        return Color.alpha(((Bitmap) field(fragment.canvasView, layer)).getPixel(x, y));
    }

    /**
     * Clicks a button of the dialog shown last.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    void tap(float x, float y) {
        drag(x, y, x, y);
    }

    Matrix matrix() {
        return field(fragment.canvasView, "matrix");
    }

    /**
     * Pixel of the picture with effect and paint, as it would be saved.
     */
    int result(int x, int y) {
        return fragment.canvasView.getResultImage().getPixel(x, y);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Taps the effect's thumbnail in the effect strip.
     */
    void effect(int number) {
        fragment.effectThumbs.get(number).performClick();
        idle();
    }
}
