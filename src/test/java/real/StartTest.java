/*
 * Robolectric tests of how AllInOneActivity starts: the image chooser shows first and the guide
 * dialog follows after a delay, a first back press only warns and arms a timed exit, and the
 * stored last-run time decides canShowRate. Each test builds a fresh activity through start(), and
 * the main looper's clock only moves when the test moves it.
 */
package real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import common.Preferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vila.android.normal.photo.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static AllInOneActivity start() {
        AllInOneActivity activity = Robolectric.buildActivity(AllInOneActivity.class).setup().get();
        // idle() runs only the tasks already due on the paused main looper, so delayed startup
        // work such as the guide is still waiting when start() returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsChooserThenGuide() {
        AllInOneActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.work_choose_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.work_main).getVisibility());
        assertEquals("Regular 1.0", ((TextView) activity.findViewById(R.id.choose_image_version)).getText().toString());
        for (int id : new int[]{R.id.choose_image_gallery, R.id.choose_image_camera, R.id.choose_image_ad}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Moving the clock 700 ms runs the delayed tasks that fall due by then, and the guide is
        // expected only after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals(activity.getString(R.string.guide_title), shadowOf(guide).getTitle().toString());
    }

    @Test
    public void firstBackOnChooserOnlyWarns() {
        AllInOneActivity activity = start();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(activity.editorFragment.exitPending);
        // After 2100 ms exitPending must be clear again, so the warned exit has to lapse within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(activity.editorFragment.exitPending);
    }

    @Test
    public void recentRunTurnsRateOffForNextStart() {
        long now = System.currentTimeMillis();
        // The time is stored as a string of epoch milliseconds, so 30000 puts the last run 30 s
        // ago, which must turn rating off.
        Preferences.setLastRunTime(RuntimeEnvironment.getApplication(), "" + (now - 30000));
        assertFalse(start().editorFragment.canShowRate);
        // A last run 120 s ago must allow rating, so the cutoff lies between 30 s and 120 s, and
        // each start() reads the preference anew.
        Preferences.setLastRunTime(RuntimeEnvironment.getApplication(), "" + (now - 120000));
        assertTrue(start().editorFragment.canShowRate);
    }
}
