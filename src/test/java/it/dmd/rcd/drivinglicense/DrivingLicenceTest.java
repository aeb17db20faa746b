/*
 * Runs the driving-licence procedure of DrivingLicenseActivity end to end under Robolectric,
 * against the FvdStandIn device that FvdTestSupport runs in-process. setUp clears the activity's
 * static message, starts the device and the home screen, waits for the link and opens the remote.
 * Each test then calls start(), which taps the remote's button and builds the procedure activity
 * from the Intent the remote fired. Screens change only once device answers arrive, so the helpers
 * poll the fragment in fragment_container with waitUntil. The helpers must run in order (start,
 * applicant, then the answers), since each expects the screen the previous one left.
 */
package it.dmd.rcd.drivinglicense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.far.DrivingLicenseActivity;
import it.dmd.rcd.activity.far.FVDRemoteControlActivity;
import it.dmd.rcd.fvd.FvdTestSupport;
import it.dmd.rcd.rcddrivinglicense.ApplicantFragment;
import it.dmd.rcd.rcddrivinglicense.ApplicantGroupFragment;
import it.dmd.rcd.rcddrivinglicense.InstructionsFragment;
import it.dmd.rcd.rcddrivinglicense.ResultsFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The driving-licence procedure, from the remote's button to the results, against the FVD
 * stand-in (data: stubs/fvd/data/drivinglicense.json, handler: standin.DrivingLicenceHandler).
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingLicenceTest
{
    /**
     * Built afresh in every setUp; it holds the device, the home screen and the remote
     * controllers.
     */
    private FvdTestSupport fvd;
    private FVDRemoteControlActivity rc;
    /**
     * Null until start() builds it, so every helper that reads dl needs start() first.
     */
    private DrivingLicenseActivity dl;

    @Before
    public void setUp() throws Exception
    {
        // The activity keeps the device's last message in a static field: start each test afresh.
        Field message = DrivingLicenseActivity.class.getDeclaredField("message");
        // Needed when the field is not visible from this class; the reflective set would otherwise
        // throw IllegalAccessException.
        message.setAccessible(true);
        // The null receiver is accepted because the field is static; it clears the value an
        // earlier test in the same JVM left behind.
        message.set(null, null);
        fvd = FvdTestSupport.start();
        // openRemote needs the link up: the remote's root only turns visible when the first test's
        // model comes from the device.
        fvd.waitConnected();
        rc = fvd.openRemote();
    }

    @After
    public void tearDown()
    {
        // Resets the app's singletons before the device stops, so late callbacks from this test
        // cannot reach the next test's screens.
        fvd.stop();
    }

    /** The remote's driving-licence button: the device's Init opens the procedure at the applicant. */
    private void start()
    {
        ArrayList<View> button = new ArrayList<>();
        // findViewsWithText collects every view whose text contains the label; get(0) then throws
        // if the remote shows no such button.
        rc.getWindow().getDecorView().findViewsWithText(button, rc.getString(R.string.rc_driving_licence), View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        // A one-element array lets the lambda hand the Intent out. getNextStartedActivity also
        // removes the Intent it returns, so it must be kept from the same call that tests it.
        Intent[] started = new Intent[1];
        FvdTestSupport.waitUntil("the procedure to start", () -> (started[0] = shadowOf(rc).getNextStartedActivity()) != null);
        assertEquals(DrivingLicenseActivity.class.getName(), started[0].getComponent().getClassName());
        // As on the tablet, the remote goes to the background (and stops listening) under the procedure.
        fvd.remote.pause().stop();
        // Building from the captured Intent gives the activity the same extras the remote put in
        // it; setup() takes it through create, start and resume.
        dl = Robolectric.buildActivity(DrivingLicenseActivity.class, started[0]).setup().get();
        assertEquals("Driving licence", text(dl.findViewById(R.id.tv_title)));
        assertEquals("Next", text(dl.findViewById(R.id.btn_next)));
        waitScreen(ApplicantFragment.class);
    }

    private Fragment screen()
    {
        // Null while no fragment is attached yet, as just after an activity is built.
        return dl.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private View view(int id)
    {
        // Throws NullPointerException if the fragment has no view yet; callers wait with
        // waitScreen or waitTest first.
        return screen().getView().findViewById(id);
    }

    private static String text(View v)
    {
        return ((TextView) v).getText().toString();
    }

    private void waitScreen(Class<?> type)
    {
        // Checks the view as well as the type, so that view() can be called as soon as the wait
        // returns.
        FvdTestSupport.waitUntil(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
    }

    private void waitTest(String name)
    {
        // The test name lives in the activity's layout, not the fragment's, so it can change
        // before the new fragment's view exists; hence the extra checks.
        FvdTestSupport.waitUntil("the test " + name, () -> name.equals(text(dl.findViewById(R.id.tv_test_name)))
                && screen() != null && screen().getView() != null);
    }

    private void next()
    {
        dl.findViewById(R.id.btn_next).performClick();
    }

    /**
     * The days are the children of the scroll view's only child, in order, so day 1 is index 0;
     * pickDay(29) clicks child 28.
     */
    private void pickDay(int day)
    {
        ((ViewGroup) ((ScrollView) view(R.id.sv_dl_day)).getChildAt(0)).getChildAt(day - 1).performClick();
    }

    /** Fills in the applicant (name, birth date from the three lists, group) and reads the instructions. */
    private void applicant(String name, int year, int month, int day, int group)
    {
        ((EditText) view(R.id.et_dl)).setText(name);
        // The year and month lists use their values as view ids, so view(1980) and view(3) pick
        // 1980 and March.
        view(year).performClick();
        view(month).performClick();
        pickDay(day);
        // Next from the applicant leads to the group screen; the name and date must be set by now.
        next();
        waitScreen(ApplicantGroupFragment.class);
        assertEquals("Group 1 (A, B)", text(view(R.id.tv_dl_group1)));
        // Any group other than 1 picks group 2.
        view(group == 1 ? R.id.tv_dl_group1 : R.id.tv_dl_group2).performClick();
        next();
        waitScreen(InstructionsFragment.class);
        assertTrue(text(view(R.id.tv_dl_instruction)).startsWith("Each test"));
        // The third Next starts the first test, where Next hides, so answers from here on go
        // through the test's own buttons.
        next();
        waitTest("Visual acuity - left eye");
        assertNotNull(((ImageView) view(R.id.iv_view_c5)).getDrawable());
        assertEquals(View.INVISIBLE, dl.findViewById(R.id.btn_next).getVisibility());
    }

    /** Answers the test on screen with the green or red button and waits for the next one. */
    private void answer(int button, String nextTest)
    {
        // The answer goes to the device, and the next test appears only after its reply, so the
        // click alone is not enough.
        view(button).performClick();
        waitTest(nextTest);
    }

    /** The photostress test of one eye: OK starts the timed part, Yes gives the recovery. */
    private void photostress()
    {
        view(R.id.ib_ok).performClick();
        // Child 1 of the flipper is the timed part; OK switches to it only after the device's
        // reply, so this waits for it.
        FvdTestSupport.waitUntil("the timed part", () -> ((ViewFlipper) view(R.id.vf_psrt)).getDisplayedChild() == 1);
        assertEquals("Timing: press Yes when the line is read.", text(view(R.id.tv_time)));
        // Yes ends the timing; the waits that follow decide what comes next.
        view(R.id.ib_yes).performClick();
    }

    private void allSeen()
    {
        // The order is fixed by the procedure: each answer is followed by a wait for the name of
        // the test after it.
        answer(R.id.ib_green, "Visual acuity - right eye");
        answer(R.id.ib_green, "Contrast sensitivity");
        answer(R.id.ib_green, "Twilight vision");
        answer(R.id.ib_green, "Glare sensitivity");
        answer(R.id.ib_green, "Photostress recovery - left eye");
        photostress();
        waitTest("Photostress recovery - right eye");
        photostress();
        // The second photostress answer ends the tests, so the results screen appears instead of
        // another test name.
        waitScreen(ResultsFragment.class);
    }

    private void assertFit(int id, boolean fit)
    {
        ImageView iv = (ImageView) view(id);
        // getCreatedFromResId gives the resource the drawable came from, so the check works
        // without comparing bitmaps.
        assertEquals(fit ? R.drawable.yes : R.drawable.no, shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void applicantSeeingEverythingIsFitForGroup1()
    {
        start();
        applicant("Anna Rossi", 1980, 3, 12, 1);
        allSeen();

        // The results repeat the applicant as name and day/month/year, with no zero padding.
        assertEquals("Anna Rossi (12/3/1980)", text(view(R.id.tv_dl_name)));
        assertEquals("Group 1 (A, B)", text(view(R.id.tv_dl_group)));
        // With only green answers and no level changes, both eyes report 0.5 and contrast 10%.
        assertEquals("0.5", text(view(R.id.tv_dl_va_res_osx)));
        assertEquals("0.5", text(view(R.id.tv_dl_va_res_odx)));
        assertEquals("10%", text(view(R.id.tv_dl_cs_res)));
        // The recovery time depends on when Yes was pressed, so only its form is checked.
        assertTrue(text(view(R.id.tv_dl_psrt_res_osx)).matches("\\d+ s"));
        for (int fit : new int[] {R.id.iv_dl_va_fit, R.id.iv_dl_cs_fit, R.id.iv_dl_tv_fit, R.id.iv_dl_gs_fit, R.id.iv_dl_psrt_fit})
            assertFit(fit, true);
        assertEquals(View.VISIBLE, dl.findViewById(R.id.btn_save).getVisibility());
        assertEquals(View.INVISIBLE, dl.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void group2ApplicantsAnswersAndLevelsGiveTheResults()
    {
        start();
        // A shorter month or a common year clamps the day, and the device gets the date shown.
        view(1988).performClick();
        // Steps: 29 February 1988, then 1987 clamps it to 28; January 31, then April clamps it to
        // 30. The device gets each clamped date.
        view(2).performClick();
        pickDay(29);
        view(1987).performClick();
        // The device receives the date's slashes JSON-escaped as \/.
        fvd.waitForMessage("{\"Date\":\"28\\/2\\/1987\"}");
        view(1).performClick();
        pickDay(31);
        view(4).performClick();
        fvd.waitForMessage("{\"Date\":\"30\\/4\\/1987\"}");
        // The applicant's own date replaces the two trial dates above.
        applicant("Bruno Bianchi", 1975, 11, 30, 2);
        fvd.waitForMessage("{\"Group\":\"2\"}");

        // Left eye read three lines further on, the right eye not at all.
        for (String va : new String[] {"0.6", "0.7", "0.8"}) {
            // Each plus raises the level by 0.1 from the 0.5 that the first test shows untouched,
            // and the wait checks every step before the next click.
            view(R.id.ib_va_plus).performClick();
            FvdTestSupport.waitUntil("VA " + va, () -> va.equals(text(view(R.id.tv_view_va))));
        }
        answer(R.id.ib_green, "Visual acuity - right eye");
        // Red on the right eye makes it "not seen" in the results.
        answer(R.id.ib_red, "Contrast sensitivity");
        // The contrast chosen from the chart's value buttons (index 2: 5%).
        ((ViewGroup) view(R.id.ll_contrast_values)).getChildAt(2).performClick();
        // The chart's value button only asks the device; the label shows 5% once the device
        // answers.
        FvdTestSupport.waitUntil("5% contrast", () -> "5%".equals(text(view(R.id.tv_view_contrast1))));
        answer(R.id.ib_green, "Twilight vision");
        answer(R.id.ib_green, "Glare sensitivity");
        // The glare test's info line is checked before the red answer moves on.
        assertEquals("Glare light on", text(view(R.id.tv_dl_info)));
        answer(R.id.ib_red, "Photostress recovery - left eye");
        photostress();
        waitTest("Photostress recovery - right eye");
        photostress();
        waitScreen(ResultsFragment.class);

        assertEquals("Bruno Bianchi (30/11/1975)", text(view(R.id.tv_dl_name)));
        assertEquals("Group 2 (C, D)", text(view(R.id.tv_dl_group)));
        assertEquals("0.8", text(view(R.id.tv_dl_va_res_osx)));
        assertEquals("not seen", text(view(R.id.tv_dl_va_res_odx)));
        assertEquals("5%", text(view(R.id.tv_dl_cs_res)));
        assertEquals("0.2", text(view(R.id.tv_dl_tv_res)));
        assertEquals("not seen", text(view(R.id.tv_dl_gs_res)));
        // Fit flags differ per test here: visual acuity, twilight and glare are marked unfit,
        // contrast and photostress fit.
        assertFit(R.id.iv_dl_va_fit, false);
        assertFit(R.id.iv_dl_cs_fit, true);
        assertFit(R.id.iv_dl_tv_fit, false);
        assertFit(R.id.iv_dl_gs_fit, false);
        assertFit(R.id.iv_dl_psrt_fit, true);
    }

    /** The popup of the device's answer to Save; its OK tells the device, which shows the results again. */
    private void saveAndClose(String message)
    {
        // Without this, waitForMessage could match a Save message from an earlier call.
        fvd.clearMessages();
        dl.findViewById(R.id.btn_save).performClick();
        fvd.waitForMessage("{\"DrivingLicense\":\"Save\"}");
        // popupGeneric is set from the device's answer, so the popup appears only after a round
        // trip.
        FvdTestSupport.waitUntil("the save popup", () -> dl.popupGeneric != null && dl.popupGeneric.isShowing());
        assertEquals(message, text(dl.popupGeneric.findViewById(R.id.tv_message)));
        // Kept in a local, because the activity clears popupGeneric when the popup closes and the
        // later isShowing check needs the dialog.
        Dialog popup = dl.popupGeneric;
        popup.findViewById(R.id.btn_ok).performClick();
        fvd.waitForMessage("{\"DrivingLicenceProcedure\":\"CancelPopup\"}");
        // Both must hold: the dialog closed and the activity dropped its reference.
        FvdTestSupport.waitUntil("the popup to close", () -> !popup.isShowing() && dl.popupGeneric == null);
        waitScreen(ResultsFragment.class);
    }

    @Test
    public void saveShowsTheDevicesReportPopup()
    {
        start();
        applicant("Carla Verdi", 1990, 6, 1, 1);
        allSeen();

        saveAndClose("The report was copied to the USB stick.");
        // The device state is changed in place, so the next Save gets the answer for a missing USB
        // stick.
        fvd.device.getState().getAsJsonObject("DrivingLicense").addProperty("Usb", false);
        saveAndClose("No USB stick: the report was not copied.");
    }

    @Test
    public void exitPromptEndsTheProcedureAndReturnsToTheRemote()
    {
        start();
        // The return button opens a confirmation prompt rather than leaving at once.
        dl.findViewById(R.id.ib_return).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertEquals("Do you want really exit from the procedure?", text(prompt.findViewById(R.id.tv_title)));
        // The right button cancels: the prompt closes and the activity keeps running.
        prompt.findViewById(R.id.btn_right).performClick();
        FvdTestSupport.idle();
        assertFalse(prompt.isShowing());
        assertFalse(dl.isFinishing());

        // Cleared so that the STOP checked at the end comes from this exit.
        fvd.clearMessages();
        dl.findViewById(R.id.ib_return).performClick();
        prompt = ShadowDialog.getLatestDialog();
        // The left button confirms the exit.
        prompt.findViewById(R.id.btn_left).performClick();
        FvdTestSupport.idle();
        assertTrue(dl.isFinishing());
        Intent back = shadowOf(dl).getNextStartedActivity();
        assertEquals(FVDRemoteControlActivity.class.getName(), back.getComponent().getClassName());
        // The remote is brought back to the front, not started anew.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        fvd.waitForMessage("STOP");
    }
}
