/*
 * Walks through each FVD setup page as a user would. open builds the settings activity and clicks
 * the FVD tab, then builds FVDSettingActivity from the intent that click recorded. It then clicks
 * the page's tagged button, builds that page and waits for the device's values. Each save test
 * edits controls, leaves through exit with OK and checks the SET message the device received, then
 * opens the page again to see the saved values come back. The page field carries the open page's
 * controller from open to exit, and setUp and tearDown start and stop the FVD support around every
 * test.
 */
package it.dmd.rcd.settings;

import static it.dmd.rcd.fvd.FvdTestSupport.idle;
import static it.dmd.rcd.fvd.FvdTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.fvd.FvdTestSupport;
import it.dmd.rcd.settings.fvd.FVDSettingActivity;
import it.dmd.rcd.settings.fvd.audio.AudioActivity;
import it.dmd.rcd.settings.fvd.examination.ExaminationActivity;
import it.dmd.rcd.settings.fvd.powersupply.PowerSupplyActivity;
import it.dmd.rcd.settings.fvd.preferences.PreferencesActivity;
import it.dmd.rcd.settings.fvd.redgreen.RedGreenActivity;
import it.dmd.rcd.settings.fvd.tables.TablesActivity;
import it.dmd.rcd.settings.fvd.tables.TablesModel;
import it.dmd.rcd.settings.fvd.vascale.ScaleVaActivity;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The seven FVD setup pages, opened from the settings' FVD tab against the FVD stand-in
 * (data: stubs/fvd/data/setup.json). Each changes its page's values, saves them with OK and reads
 * them back from the device when the page opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class FvdSetupPagesTest
{
    /**
     * Started and connected before each test; every device message and state read goes through it.
     */
    private FvdTestSupport fvd;
    /**
     * Controller of the page opened last; a later open overwrites it, and exit pauses, stops and
     * destroys it.
     */
    private ActivityController<? extends Activity> page;

    @Before
    public void setUp()
    {
        fvd = FvdTestSupport.start();
        // The wait ensures the pages find the device connected when they open and ask for their
        // values.
        fvd.waitConnected();
    }

    @After
    public void tearDown()
    {
        fvd.stop();
    }

    /**
     * The settings screens tag their buttons with strings, such as a page index, exit or +, so
     * controls are found by tag within the content view.
     */
    private static View tag(Activity a, String tag)
    {
        return a.findViewById(android.R.id.content).findViewWithTag(tag);
    }

    private static void click(View v)
    {
        // idle runs whatever the click posted, so the next assertion sees its effect.
        v.performClick();
        idle();
    }

    private static String text(Activity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Settings, FVD tab, then the page button with the tag; waits until the device's answer has
     * replaced the page's setting object in Far and the page shows it.
     */
    private <T extends Activity> T open(int pageTag, Class<T> type, Supplier<Object> setting, Predicate<T> shows)
    {
        // Clicks only record started intents under Robolectric, so each following activity is
        // built by hand from the recorded intent. The asserts confirm that tag 1 leads to the FVD
        // settings.
        ActivityController<SettingsActivity> hub = Robolectric.buildActivity(SettingsActivity.class).setup();
        click(tag(hub.get(), "1"));
        Intent intent = shadowOf(hub.get()).getNextStartedActivity();
        assertEquals(FVDSettingActivity.class.getName(), intent.getComponent().getClassName());
        FVDSettingActivity fvdSettings = Robolectric.buildActivity(FVDSettingActivity.class, intent).setup().get();
        click(tag(fvdSettings, String.valueOf(pageTag)));
        intent = shadowOf(fvdSettings).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The setting is read before the page is built. The wait then needs a non-null object that
        // differs by identity, showing the device's answer replaced it, and also the page
        // displaying it.
        Object before = setting.get();
        page = Robolectric.buildActivity(type, intent).setup();
        T activity = type.cast(page.get());
        waitUntil("the device's values on " + type.getSimpleName(),
                () -> setting.get() != null && setting.get() != before && shows.test(activity));
        return activity;
    }

    /** Exit, then OK (left) or Cancel (right) in the popup; the page closes. */
    private void exit(Activity a, boolean ok)
    {
        // Cleared first, so the waits that follow exit see only messages sent by this exit.
        fvd.clearMessages();
        click(tag(a, "exit"));
        // Left is OK and right is Cancel in the two-button popup.
        click(((AbstractActivity) a).popupGenericTwoButton.findViewById(ok ? R.id.btn_left : R.id.btn_right));
        assertTrue(a.isFinishing());
        // Ends the page's lifecycle before another page is opened.
        page.pause().stop().destroy();
    }

    @Test
    public void fvdSettingsButtonsOpenTheSevenPages()
    {
        // Built without an intent, since only the started intents are checked: tags 0 to 6 map in
        // order to the seven page classes.
        FVDSettingActivity fvdSettings = Robolectric.buildActivity(FVDSettingActivity.class).setup().get();
        Class<?>[] pages = {PreferencesActivity.class, ScaleVaActivity.class, TablesActivity.class, RedGreenActivity.class,
                PowerSupplyActivity.class, AudioActivity.class, ExaminationActivity.class};
        for (int i = 0; i < pages.length; i++) {
            click(tag(fvdSettings, String.valueOf(i)));
            assertEquals(pages[i].getName(), shadowOf(fvdSettings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void preferencesMirrorAndDistanceAreSavedOnTheDevice()
    {
        // Both lambdas read through Far each time, because the device's answer replaces the
        // preferences object.
        Supplier<Object> setting = () -> Far.getInstance().preferences;
        Predicate<PreferencesActivity> shows = a -> text(a, R.id.btn_mirror).endsWith(a.getString(
                Far.getInstance().preferences.mirror ? R.string.SETUP_PREFERENCES_Present : R.string.SETUP_PREFERENCES_Absent));
        PreferencesActivity p = open(0, PreferencesActivity.class, setting, shows);
        ViewGroup distances = (ViewGroup) ((ScrollView) p.findViewById(R.id.sv_distance)).getChildAt(0);
        // Child 20 of the distance list reads 300.0 and is white, the highlighted choice. Clicking
        // child 22, two rows on, together with the mirror toggle saves a distance of 310 with
        // mirror true.
        assertEquals("300.0", ((Button) distances.getChildAt(20)).getText().toString());
        assertEquals(Color.WHITE, ((Button) distances.getChildAt(20)).getCurrentTextColor());
        assertEquals(p.getString(R.string.SETUP_PREFERENCES_Centimeter), text(p, R.id.tv_switch));
        click(p.findViewById(R.id.btn_mirror));
        click(distances.getChildAt(22));
        exit(p, true);
        // waitForMessage returns the message text, so both keys are checked in the same SET
        // message.
        String set = fvd.waitForMessage("\"SET\"");
        assertTrue(set, set.contains("\"setup.preferences.mirror\":true") && set.contains("\"setup.preferences.distance\":310"));

        PreferencesActivity again = open(0, PreferencesActivity.class, setting, shows);
        assertTrue(text(again, R.id.btn_mirror).endsWith(again.getString(R.string.SETUP_PREFERENCES_Present)));
        ViewGroup shown = (ViewGroup) ((ScrollView) again.findViewById(R.id.sv_distance)).getChildAt(0);
        // On reopening, the highlight has moved from child 20 to child 22.
        assertEquals(Color.WHITE, ((Button) shown.getChildAt(22)).getCurrentTextColor());
        assertFalse(Color.WHITE == ((Button) shown.getChildAt(20)).getCurrentTextColor());

        // 310 cm has no row in feet: the first feet row is highlighted, and its distance is saved.
        click(again.findViewById(R.id.switch_distance));
        assertEquals(again.getString(R.string.SETUP_PREFERENCES_Feet), text(again, R.id.tv_switch));
        exit(again, true);
        set = fvd.waitForMessage("\"SET\"");
        assertTrue(set, set.contains("\"setup.preferences.distanceUnitOfMeasure\":true") && set.contains("\"setup.preferences.distance\":6.5"));
    }

    @Test
    public void vaScaleChangeListsTheNewScaleAndIsSaved()
    {
        // The page counts as shown when the values list has as many buttons as Far's current
        // scale.
        Supplier<Object> setting = () -> Far.getInstance().avScalesSettings;
        Predicate<ScaleVaActivity> shows = a -> ((ScrollView) a.findViewById(R.id.sv_va_values)).getChildCount() > 0
                && ((ViewGroup) ((ScrollView) a.findViewById(R.id.sv_va_values)).getChildAt(0)).getChildCount()
                == Far.getInstance().avScalesSettings.currentScaleVAValues.length;
        ScaleVaActivity s = open(1, ScaleVaActivity.class, setting, shows);
        // The scale first shown lists 14 values.
        assertEquals(14, ((ViewGroup) ((ScrollView) s.findViewById(R.id.sv_va_values)).getChildAt(0)).getChildCount());
        fvd.clearMessages();
        // The 6 m scale choice is sent at once, before exit; the list then rebuilds to 8 values
        // starting at 6/60.
        click(s.findViewById(R.id.btn_mt6));
        fvd.waitForMessage("\"scale.va.selected\":\"mt6\"");
        waitUntil("the 6 m values", () -> ((ViewGroup) ((ScrollView) s.findViewById(R.id.sv_va_values)).getChildAt(0)).getChildCount() == 8);
        ViewGroup values = (ViewGroup) ((ScrollView) s.findViewById(R.id.sv_va_values)).getChildAt(0);
        assertEquals("6/60", ((Button) values.getChildAt(0)).getText().toString());
        assertEquals(Color.WHITE, ((Button) s.findViewById(R.id.btn_mt6)).getCurrentTextColor());
        // Child 5 is saved as starting optotype 5, the button's index in the list.
        click(values.getChildAt(5));
        exit(s, true);
        String set = fvd.waitForMessage("\"scale.va.starting_optotype\"");
        assertTrue(set, set.contains("\"scale.va.starting_optotype\":5"));

        ScaleVaActivity again = open(1, ScaleVaActivity.class, setting, shows);
        ViewGroup shown = (ViewGroup) ((ScrollView) again.findViewById(R.id.sv_va_values)).getChildAt(0);
        assertEquals(8, shown.getChildCount());
        assertEquals(Color.WHITE, ((Button) shown.getChildAt(5)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((Button) again.findViewById(R.id.btn_mt6)).getCurrentTextColor());
        // The chosen scale button is white and an unchosen one black, the same highlight colour
        // checked on the other pages here.
        assertEquals(Color.BLACK, ((Button) again.findViewById(R.id.btn_l_decimali)).getCurrentTextColor());
    }

    @Test
    public void tablesRowAndEnabledFlagAreSaved()
    {
        Supplier<Object> setting = () -> Far.getInstance().tablesSettings;
        // Ready when the first row's edit text equals the device's first Snellen value.
        Predicate<TablesActivity> shows = a -> text(a, R.id.et_tables0).equals(Far.getInstance().tablesSettings.snellenValues[0]);
        TablesActivity t = open(2, TablesActivity.class, setting, shows);
        assertEquals("1/10", text(t, R.id.tv_tables0));
        // Row 12's edit field is invisible with the device's data.
        assertEquals(View.INVISIBLE, t.findViewById(R.id.et_tables12).getVisibility());
        EditText row = t.findViewById(R.id.et_tables0);
        // The Done action is sent after setText, as the keyboard would send it. The saved list
        // then starts with HKNOP, followed by the device's unchanged second row.
        row.setText("HKNOP");
        row.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The enable toggle turns the Snellen chart off; it is saved as false and shown by the no
        // drawable on reopening.
        click(t.findViewById(R.id.ib_enable));
        exit(t, true);
        String set = fvd.waitForMessage("\"snellen.va\"");
        assertTrue(set, set.contains("\"snellen.va\":\"HKNOP,OPRST,") && set.contains("\"setup.tables.snellen\":false"));

        TablesActivity again = open(2, TablesActivity.class, setting, shows);
        assertEquals("HKNOP", text(again, R.id.et_tables0));
        assertEquals(R.drawable.no, shadowOf(((ImageButton) again.findViewById(R.id.ib_enable)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tablesOpenOnTheDevicesChartWithItsCharacters()
    {
        // The device's state is changed before the page opens, so the page opens on the numbers
        // chart. Its button is white, Snellen's is black, and the first row shows the numbers'
        // characters.
        fvd.device.getState().getAsJsonObject("tables").addProperty("testSelected", TablesModel.NUMBERS);
        TablesActivity t = open(2, TablesActivity.class, () -> Far.getInstance().tablesSettings,
                a -> ((Button) a.findViewById(R.id.btn_numbers)).getCurrentTextColor() == Color.WHITE);
        assertEquals("02345", text(t, R.id.et_tables0));
        assertEquals(Color.BLACK, ((Button) t.findViewById(R.id.btn_snellen)).getCurrentTextColor());
    }

    @Test
    public void redGreenColourAndBackgroundAreSaved()
    {
        Supplier<Object> setting = () -> Far.getInstance().redGreenSettings;
        // Ready when both the brightness and the green's R value match Far's red-green settings.
        Predicate<RedGreenActivity> shows = a -> text(a, R.id.tv_brightness).endsWith("= " + Far.getInstance().redGreenSettings.brightness)
                && text(a, R.id.tv_r_green).equals("R = " + Far.getInstance().redGreenSettings.green[0]);
        RedGreenActivity r = open(3, RedGreenActivity.class, setting, shows);
        assertEquals("R = 0", text(r, R.id.tv_r_green));
        // The increase button is the third child of the row holding the green R value. Two clicks
        // take it from 0 to 2, and the + tag raises the background light, which is saved as 21.
        View increaseGreenR = ((ViewGroup) r.findViewById(R.id.tv_r_green).getParent()).getChildAt(2);
        click(increaseGreenR);
        click(increaseGreenR);
        click(tag(r, "+"));
        exit(r, true);
        String set = fvd.waitForMessage("\"SET\"");
        assertTrue(set, set.contains("\"setup.redgreen.rgb_green_r\":2") && set.contains("\"setup.redgreen.background_light\":21"));

        RedGreenActivity again = open(3, RedGreenActivity.class, setting, shows);
        assertEquals("R = 2", text(again, R.id.tv_r_green));
        // The combined text shows the new R beside the green's unchanged G and B.
        assertEquals("R = 2  G = 255  B = 0", text(again, R.id.tv_RGB_green));
        assertTrue(text(again, R.id.tv_brightness).endsWith("= 21"));
    }

    @Test
    public void powerSupplyStateAndValueAreSaved()
    {
        Supplier<Object> setting = () -> Far.getInstance().powerSettings;
        // Ready when the LCD value and the enabled state of the logo's up button match Far's power
        // settings.
        Predicate<PowerSupplyActivity> shows = a -> text(a, R.id.tv_lcd).equals(String.valueOf(Far.getInstance().powerSettings.lcdValue))
                && a.findViewById(R.id.btn_up_logo).isEnabled() == Far.getInstance().powerSettings.enabledLogo;
        PowerSupplyActivity p = open(4, PowerSupplyActivity.class, setting, shows);
        assertEquals("10", text(p, R.id.tv_lcd));
        // The logo starts off, so its up button is disabled. Toggling the logo enables it, and one
        // LCD up press takes 10 to 11.
        assertFalse(p.findViewById(R.id.btn_up_logo).isEnabled());
        click(p.findViewById(R.id.btn_logo));
        click(p.findViewById(R.id.btn_up_lcd));
        exit(p, true);
        String set = fvd.waitForMessage("\"SET\"");
        assertTrue(set, set.contains("\"setup.powersupply.stateLOGO\":true") && set.contains("\"setup.powersupply.valueLCD\":11"));

        PowerSupplyActivity again = open(4, PowerSupplyActivity.class, setting, shows);
        assertEquals("11", text(again, R.id.tv_lcd));
        assertEquals(again.getString(R.string.SETUP_POWERSUPPLY_Logo) + " : " + again.getString(R.string.On), text(again, R.id.btn_logo));
        assertTrue(again.findViewById(R.id.btn_up_logo).isEnabled());
    }

    @Test
    public void audioVolumeIsSavedAndCancelKeepsTheDevicesValue()
    {
        Supplier<Object> setting = () -> Far.getInstance().audioSettings;
        Predicate<AudioActivity> shows = x -> text(x, R.id.tv_audio).equals(String.valueOf(Far.getInstance().audioSettings.audioBeep))
                && text(x, R.id.tv_audio_animation).equals(String.valueOf(Far.getInstance().audioSettings.audioAnimation));
        AudioActivity a = open(5, AudioActivity.class, setting, shows);
        assertEquals("50", text(a, R.id.tv_audio));
        // Child 3 of the beep row raises it by 10, from 50 to 60.
        click(((ViewGroup) a.findViewById(R.id.tv_audio).getParent()).getChildAt(3));
        assertEquals("60", text(a, R.id.tv_audio));
        exit(a, true);
        assertTrue(fvd.waitForMessage("\"SET\"").contains("\"setup.volume.beep\":60"));

        AudioActivity again = open(5, AudioActivity.class, setting, shows);
        assertEquals("60", text(again, R.id.tv_audio));
        // Child 1 of the animation row lowers it by 10, from 30 to 20.
        click(((ViewGroup) again.findViewById(R.id.tv_audio_animation).getParent()).getChildAt(1));
        assertEquals("20", text(again, R.id.tv_audio_animation));
        // Cancel sends no save, so the third opening shows the device's 30 again.
        exit(again, false);

        AudioActivity third = open(5, AudioActivity.class, setting, shows);
        assertEquals("30", text(third, R.id.tv_audio_animation));
    }

    private static String rowText(ListView list, int position)
    {
        // Builds the row from the adapter rather than reading the list's children, so any position
        // can be read whether or not the list laid out that row.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.rowTextView)).getText().toString();
    }

    @Test
    public void examinationTestMovedToAnotherListIsSaved()
    {
        Supplier<Object> setting = () -> Far.getInstance().examinationSettings;
        Predicate<ExaminationActivity> shows = a -> ((ListView) a.findViewById(R.id.listview1)).getAdapter() != null
                && ((ListView) a.findViewById(R.id.listview1)).getAdapter().getCount() == Far.getInstance().examinationSettings.testsMeasurement.size();
        ExaminationActivity e = open(6, ExaminationActivity.class, setting, shows);
        ListView measurement = e.findViewById(R.id.listview1);
        ListView out = e.findViewById(R.id.listview4);
        // The first list holds 6 tests and the fourth 8; the first row carries the Test0 label.
        assertEquals(6, measurement.getAdapter().getCount());
        assertEquals(8, out.getAdapter().getCount());
        assertEquals(e.getString(R.string.Test0), rowText(measurement, 0));

        // The drop of a long-pressed row of the first list on the fourth pane, as the drag delivers it.
        View row = measurement.getChildAt(0);
        Object item = measurement.getAdapter().getItem(0);
        // PassObject is an inner class of the activity, built by reflection with the activity as
        // its outer instance, plus the row view, its item and the source list. That is the local
        // state the pane's drag listener reads.
        Object passObject = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), ExaminationActivity.class.getName() + "$PassObject"),
                ClassParameter.from(ExaminationActivity.class, e), ClassParameter.from(View.class, row),
                ClassParameter.from(item.getClass(), item), ClassParameter.from(List.class, ((ExaminationActivity.ItemsListAdapter) measurement.getAdapter()).getList()));
        DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(passObject).build();
        // The listener is read from the activity's myOnDragListener field and called directly for
        // the fourth pane.
        View.OnDragListener paneListener = ReflectionHelpers.getField(e, "myOnDragListener");
        paneListener.onDrag(e.findViewById(R.id.pane4), drop);
        idle();
        // The test has left the first list for the fourth, taking 6 to 5 and 8 to 9. The SET shows
        // it as 0 appended at the end of out_pola.
        assertEquals(5, measurement.getAdapter().getCount());
        assertEquals(9, out.getAdapter().getCount());
        exit(e, true);
        String set = fvd.waitForMessage("\"SET\"");
        assertTrue(set, set.contains("\"testlist.adult.measurement_pola\":[1,3,8,9,14]") && set.contains("\"testlist.adult.out_pola\":[2,5,6,7,19,23,25,27,0]"));

        ExaminationActivity again = open(6, ExaminationActivity.class, setting, shows);
        ListView shown = again.findViewById(R.id.listview4);
        assertEquals(5, ((ListView) again.findViewById(R.id.listview1)).getAdapter().getCount());
        // Reopened, position 8, the last of the fourth list's nine rows, is the moved test.
        assertEquals(again.getString(R.string.Test0), rowText(shown, 8));
    }

    @Test
    public void examinationListsATestWithoutALabelUnderItsNumber()
    {
        // Adds 99 to the device's measurement list before opening. Having no label, it appears at
        // position 6, after the six listed tests, as Test 99.
        fvd.device.getState().getAsJsonObject("examination").getAsJsonArray("testsMeasurement").add(99);
        ExaminationActivity e = open(6, ExaminationActivity.class, () -> Far.getInstance().examinationSettings,
                a -> ((ListView) a.findViewById(R.id.listview1)).getAdapter() != null);
        assertEquals("Test 99", rowText(e.findViewById(R.id.listview1), 6));
    }
}
