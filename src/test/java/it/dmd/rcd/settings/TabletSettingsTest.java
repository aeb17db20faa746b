/*
 * Robolectric tests that build the settings hub and the tablet's settings screens, press their
 * views by tag or id, and check what ends up in Settings.System, in the app's shared preferences
 * and in the DeviceManager and ColorManager singletons. Each press goes through click, which runs
 * the main looper's queued work so that toasts, dialogs and started activities exist before the
 * assertions. Several tests build a second activity to show that a stored value is read back on
 * start. The distributor singleton is set to 26 for one test and put back to 0 at that test's end.
 */
package it.dmd.rcd.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import it.dmd.rcd.R;
import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.settings.device.DeviceSettingActivity;
import it.dmd.rcd.settings.device.DeviceSettingLanguage;
import it.dmd.rcd.settings.device.DeviceSettingRGBActivity;
import it.dmd.rcd.activity.ActivitiesManager;
import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings hub and the tablet's own settings, with their stored effects. */
@RunWith(RobolectricTestRunner.class)
public class TabletSettingsTest {

    /**
     * Throws SettingNotFoundException when the name was never written, so a test fails instead of
     * silently reading a default value.
     */
    private static int system(String name) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), name);
    }

    /**
     * Reads the same store the activities write through the SharedPreferencesManager singleton, so
     * values saved by a click are visible here.
     */
    private static SharedPreferences prefs() {
        return SharedPreferencesManager.getInstance().sp;
    }

    /**
     * performClick runs the listener at once, but anything it posts to the main looper runs only
     * on idle(); without it, toasts, dialogs and started activities could be missing when checked.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fvdTabIsRefusedWhileTheFvdIsNotConnected() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View root = hub.findViewById(android.R.id.content);
        // With no FVD connected, the near-settings button stays hidden.
        assertEquals(View.GONE, hub.findViewById(R.id.ib_setting_near).getVisibility());

        // Tag "1" is the FVD tab: it only shows the not-connected toast, and only the start of the
        // toast text is compared.
        click(root.findViewWithTag("1"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(hub.getString(R.string.FvdNotConnected)));
        assertNull(shadowOf(hub).getNextStartedActivity());

        // Tag "0" opens the tablet settings with no connection check.
        click(root.findViewWithTag("0"));
        assertEquals(DeviceSettingActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fiveTapsOnTheTitleAndThePasswordOpenTheSystemSettings() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The title is the first child of the content view's first child, so a change in the
        // layout's order moves this lookup.
        View title = ((ViewGroup) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Four taps are not enough; the fifth tap below is the one that opens the password dialog.
        for (int i = 0; i < 4; i++)
            click(title);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(title);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText("PASSWORD_PLACEHOLDER");
        // The accepted password starts the system settings through ACTION_SETTINGS rather than
        // through a named component.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(hub).getNextStartedActivity().getAction());
    }

    @Test
    public void brightnessStepsByTenPercentAndIsWrittenToTheSystem() throws Exception {
        // Brightness is on a 0..255 scale; 128 out of 255 is about 50.2 %, shown as 50.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        TextView percent = activity.findViewById(R.id.text_perc_luminosita);
        assertEquals("50", percent.getText().toString());

        click(activity.findViewById(android.R.id.content).findViewWithTag("+"));
        assertEquals("60", percent.getText().toString());
        // One step of ten up gives 60 %, and 60 % of 255 is 153; the window gets the same value as
        // the fraction 0.6.
        assertEquals(153, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // Two steps down from 60 give 40 %, that is 102 out of 255.
        click(activity.findViewById(android.R.id.content).findViewWithTag("-"));
        click(activity.findViewById(android.R.id.content).findViewWithTag("-"));
        assertEquals("40", percent.getText().toString());
        assertEquals(102, system(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void screenTimeoutIsWrittenAndShownAgain() throws Exception {
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        // An unknown system value falls back to 5 minutes.
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_btn_5)).isChecked());
        // The fallback is also written back as 300000 ms, which is 5 minutes.
        assertEquals(300000, system(Settings.System.SCREEN_OFF_TIMEOUT));

        click(activity.findViewById(R.id.radio_btn_60));
        // Each radio button writes its minutes in milliseconds: 60 min is 3600000, 20 min is
        // 1200000.
        assertEquals(3600000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        click(activity.findViewById(R.id.radio_btn_20));
        assertEquals(1200000, system(Settings.System.SCREEN_OFF_TIMEOUT));

        // A fresh activity reads the stored timeout back and checks the matching button.
        DeviceSettingActivity again = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radio_btn_20)).isChecked());
    }

    @Test
    public void rotation180IsStoredAndSetsTheUserRotation() throws Exception {
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        SwitchCompat rotation = activity.findViewById(R.id.switchRotationScreen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_rotation).getVisibility());
        assertFalse(rotation.isChecked());

        click(rotation);
        // The flag is stored as the string "true", not as a boolean; USER_ROTATION 2 is
        // Surface.ROTATION_180.
        assertEquals("true", prefs().getString("rotation180", null));
        assertEquals(2, system(Settings.System.USER_ROTATION));
        assertEquals("180°", rotation.getText().toString());

        DeviceSettingActivity again = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        SwitchCompat shown = again.findViewById(R.id.switchRotationScreen);
        assertTrue(shown.isChecked());
        // Unchecking puts the user rotation back to 0.
        click(shown);
        assertEquals(0, system(Settings.System.USER_ROTATION));
    }

    @Test
    public void frameIsShownForDistributor26AndStoredForTheNearTests() {
        // With the default distributor the frame row is hidden.
        DeviceSettingActivity other = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.ll_frame).getVisibility());

        // The distributor is a singleton that outlives the test, hence the reset to 0 at the end.
        DistributorManager.getInstance().setCurrentDistributor(26);
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_frame).getVisibility());
        SwitchCompat frame = activity.findViewById(R.id.switchFrame);
        click(frame);
        assertEquals("true", prefs().getString("frame", null));
        assertEquals(activity.getString(R.string.Frame_Enabled), frame.getText().toString());
        // DeviceManager reports the frame setting just stored in the preferences.
        assertTrue(DeviceManager.getInstance().getFrameSetting());
        DistributorManager.getInstance().setCurrentDistributor(0);
    }

    @Test
    public void languageIsStoredAndTheAppCloses() {
        Activity first = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The language screen finishes this registered first activity after storing the choice.
        ActivitiesManager.getInstance().setFirstActivity(first);
        DeviceSettingLanguage activity = Robolectric.buildActivity(DeviceSettingLanguage.class).setup().get();

        // Tag "be" picks an entry whose confirmation stores language "fr" and country "be".
        click(activity.findViewById(android.R.id.content).findViewWithTag("be"));
        click(activity.popupGenericTwoButton.findViewById(R.id.btn_left));
        assertEquals("fr", prefs().getString("language", null));
        assertEquals("be", prefs().getString("country", null));
        assertTrue(first.isFinishing());
    }

    @Test
    public void redGreenCalibrationIsStoredForTheNearTests() {
        DeviceSettingRGBActivity activity = Robolectric.buildActivity(DeviceSettingRGBActivity.class).setup().get();
        // findViewWithTag returns the first match, so the search starts from the green row's
        // parent to reach that row's "Rpiu" button.
        ViewGroup greenRed = (ViewGroup) activity.findViewById(R.id.editText_R_green).getParent();
        click(greenRed.findViewWithTag("Rpiu"));
        click(greenRed.findViewWithTag("Rpiu"));
        assertEquals("2", ((EditText) activity.findViewById(R.id.editText_R_green)).getText().toString());
        // Two presses raise R from 0 to 2; the user green is then rgb(2, 255, 0).
        assertEquals(Color.rgb(2, 255, 0), ColorManager.getTheIstance().getGreenUser());

        ((EditText) activity.findViewById(R.id.editText_G_red)).setText("40");
        // Tag "red" applies the red row's fields; G set to 40 gives rgb(255, 40, 0).
        click(activity.findViewById(android.R.id.content).findViewWithTag("red"));
        assertEquals(Color.rgb(255, 40, 0), ColorManager.getTheIstance().getRedUser());
        assertEquals("15", ((TextView) activity.findViewById(R.id.text_perc_green_dx)).getText().toString());

        // A value out of 0..255 is refused and nothing is stored.
        ((EditText) activity.findViewById(R.id.editText_B_red)).setText("300");
        click(activity.findViewById(android.R.id.content).findViewWithTag("red"));
        // 300 is above 255, so a toast is shown and B_red keeps its 0.
        assertEquals(activity.getString(R.string.WrongValueRGB), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ColorManager.getTheIstance().getB_red());
        // So is a cleared field.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.editText_B_red)).setText("");
        // The toasts are reset just before, so the toast checked here comes from the empty field
        // and not from the previous refusal.
        click(activity.findViewById(android.R.id.content).findViewWithTag("red"));
        assertEquals(activity.getString(R.string.WrongValueRGB), ShadowToast.getTextOfLatestToast());
    }
}
