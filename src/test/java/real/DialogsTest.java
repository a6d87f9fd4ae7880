/*
 * Robolectric tests for the app's dialogs and settings screen. Each test triggers a dialog through
 * a button, the back key or a fragment method, answers it with Driver.answer, and checks the
 * outcome. Outcomes are read from stored Preferences, started intents, view visibility or fragment
 * fields. The settings test stores preferences and then builds a second activity, to see them read
 * at start.
 */
package real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;

import common.AppState;
import common.Preferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vila.android.normal.photo.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void settingsTurnGuideOffAndSetOutlineColour() throws Exception {
        Driver d = new Driver();
        // Opens SettingActivity through the chooser button; the changes below are stored before
        // the next activity is built.
        PreferenceFragment screen = d.settings();
        ((CheckBoxPreference) screen.findPreference("guide_enabled")).setChecked(false);
        ((ListPreference) screen.findPreference("outline_color")).setValue("#FF00FF00");
        AllInOneActivity next = Robolectric.buildActivity(AllInOneActivity.class).setup().get();
        // One second of looper time lets delayed start-up work run. With the guide disabled, no
        // dialog may be showing afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // #FF00FF00 is opaque green, equal to Color.GREEN, so the stored string must reach the
        // canvas settings as that colour.
        assertEquals(Color.GREEN, next.editorFragment.canvasView.editSetting.outlineColor);
    }

    @Test
    public void adDialogInstallOpensStoreAndCancelIsCounted() {
        Driver d = new Driver();
        d.click(R.id.choose_image_ad);
        // The positive answer starts a store view intent, and only its data string is checked.
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.app.artgif", shadowOf(d.activity.getApplication()).getNextStartedActivity().getDataString());
        d.click(R.id.choose_image_ad);
        Driver.answer(AlertDialog.BUTTON_NEGATIVE);
        // Cancel must raise the stored cancel count from 0 to 1.
        assertEquals(1, Preferences.getCancelCount(d.activity));
    }

    @Test
    public void rateNeverStopsThePrompt() {
        Driver d = new Driver();
        d.fragment.showRateDialog();
        // canShowRate is cleared as soon as the dialog is shown, before any answer.
        assertFalse(d.fragment.canShowRate);
        Driver.answer(AlertDialog.BUTTON_NEGATIVE);
        // The negative button must turn the stored rate flag off for good.
        assertFalse(Preferences.isRateEnabled(d.activity));
    }

    @Test
    public void modeSwitchShowsAndHidesTools() throws Exception {
        Driver d = new Driver().open(Driver.picture());
        d.click(R.id.work_bt_switch_mode);
        // Confirming the switch sets mode 2, shows a dialog about having no area and moves to step
        // 3.
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, d.fragment.mode);
        assertEquals(d.activity.getString(R.string.no_area_dialog_title), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(3, d.fragment.currentStep);
        d.click(R.id.work_step_im_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(d.activity).getNextStartedActivity().getComponent().getClassName());
        // The gradient button is visible in mode 2.
        assertEquals(View.VISIBLE, d.activity.findViewById(R.id.brush_gradient).getVisibility());
        d.click(R.id.work_bt_switch_mode);
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        // After switching back, the shape, select and gradient tools must all be hidden.
        for (int id : new int[]{R.id.work_step_im_draw_shape, R.id.work_step_im_select, R.id.brush_gradient}) {
            assertEquals(View.GONE, d.activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void backInEditorOffersMenuExitCancelAndMenuRestarts() throws Exception {
        Driver d = new Driver().open(Driver.picture());
        d.activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Menu", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit app", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        // Menu finishes this activity, starts a fresh AllInOneActivity and stores the last run
        // time as a positive number in a string.
        assertTrue(d.activity.isFinishing());
        assertEquals(AllInOneActivity.class.getName(), shadowOf(d.activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Long.parseLong(Preferences.getLastRunTime(d.activity)) > 0);
    }

    @Test
    public void buyProOpensStoreAndAdsStayOn() throws Exception {
        Driver d = new Driver().open(Driver.picture());
        assertTrue(d.activity.findViewById(R.id.banner_AdView_tool).isShown());
        // Called with a null view. The positive answer only opens the store page, so the premium
        // flag stays false and the banner keeps showing.
        d.fragment.buyProVersion(null);
        Driver.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.premium.photo", shadowOf(d.activity).getNextStartedActivity().getDataString());
        assertFalse(AppState.isPremium);
    }
}
