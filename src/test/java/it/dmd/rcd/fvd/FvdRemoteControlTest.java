/*
 * Exercises FVDRemoteControlActivity against the FvdStandIn device loaded with base.json alone:
 * exam and group labels, the test strip, picking tests, models arriving in quick order and the
 * return to the home screen. setUp copies the base data into a temporary folder, starts the device
 * on it, waits for the link and opens the remote; tearDown stops everything. Clicks send messages
 * that waitForMessage checks at the device, and the screen changes are awaited with waitUntil,
 * since they follow device replies.
 */
package it.dmd.rcd.fvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.MainActivity;
import it.dmd.rcd.activity.far.FVDRemoteControlActivity;
import it.dmd.rcd.device.Far;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The FVD remote control screen, against the FVD stand-in (data: stubs/fvd/data/base.json). */
@RunWith(RobolectricTestRunner.class)
public class FvdRemoteControlTest
{
    private FvdTestSupport fvd;
    private FVDRemoteControlActivity rc;

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void setUp() throws Exception
    {
        // Only the base state, whatever groups and tests the other areas' data files add.
        Files.copy(Paths.get("stubs/fvd/data/base.json"), data.getRoot().toPath().resolve("base.json"));
        // The device reads its data from this folder, so only base.json's exams, groups and tests
        // exist here.
        fvd = FvdTestSupport.start(d -> d.setDataFolder(data.getRoot()));
        fvd.waitConnected();
        rc = fvd.openRemote();
    }

    @After
    public void tearDown()
    {
        fvd.stop();
    }

    private String text(int id)
    {
        return ((TextView) rc.findViewById(id)).getText().toString();
    }

    private ViewGroup strip()
    {
        return (ViewGroup) ((HorizontalScrollView) rc.findViewById(R.id.sv_tests)).getChildAt(0);
    }

    @Test
    public void openingShowsExamGroupsTestStripAndFirstTest()
    {
        // base.json gives three groups, so the fourth button stays gone; the selected group is
        // drawn in white.
        assertEquals("Adult", text(R.id.tv_examination_mode_name));
        assertEquals("Monocular", text(R.id.b_group0));
        assertEquals("Binocular", text(R.id.b_group1));
        assertEquals("Colours", text(R.id.b_group2));
        assertEquals(View.GONE, rc.findViewById(R.id.b_group3).getVisibility());
        assertEquals(Color.WHITE, ((Button) rc.findViewById(R.id.b_group0)).getCurrentTextColor());
        // The first group of the first exam lists four tests, one button each in the strip.
        assertEquals(4, strip().getChildCount());
        assertEquals("Maddox LED", text(R.id.tv_test_name));
        // The first test of the strip opens at once, so its screen is already there.
        assertTrue(fvd.currentScreen() instanceof it.dmd.rcd.rcdtests.fvd.maddoxled.Fragment);
    }

    @Test
    public void examSwitchAsksForTheNextExamsTests()
    {
        fvd.clearMessages();
        // The "dx" tag is the exam switch; the message names exam:group, here exam 1 and group 0.
        rc.findViewById(android.R.id.content).findViewWithTag("dx").performClick();

        fvd.waitForMessage("{\"Group\":\"1:0\"}");
        // Far holding test 21 shows the new list arrived; the strip count shows the remote rebuilt
        // it.
        FvdTestSupport.waitUntil("the Child strip", () -> Far.getInstance().getTests().contains("21") && strip().getChildCount() == 2);
        assertEquals("Child", text(R.id.tv_examination_mode_name));
    }

    @Test
    public void groupButtonShowsThatGroupsTests()
    {
        fvd.clearMessages();
        rc.findViewById(R.id.b_group1).performClick();

        // The group button asks for exam 0, group 1.
        fvd.waitForMessage("{\"Group\":\"0:1\"}");
        FvdTestSupport.waitUntil("the Binocular strip", () -> Far.getInstance().getTests().contains("28") && strip().getChildCount() == 2);
        // The chosen group turns white and the former one black.
        assertEquals(Color.WHITE, ((Button) rc.findViewById(R.id.b_group1)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((Button) rc.findViewById(R.id.b_group0)).getCurrentTextColor());
    }

    @Test
    public void aFourthGroupGetsItsButtonAndItsHighlight()
    {
        // A device message with four groups adds the fourth button.
        fvd.device.send("{\"Ver\":\"1.0\",\"Exams\":[\"Adult\",\"Child\"],\"Groups\":[\"Monocular\",\"Binocular\",\"Colours\",\"Contrast\"]}");
        FvdTestSupport.waitUntil("the fourth group", () -> "Contrast".equals(text(R.id.b_group3)));
        assertEquals(View.VISIBLE, rc.findViewById(R.id.b_group3).getVisibility());

        rc.findViewById(R.id.b_group3).performClick();
        // No wait: the highlight changes on the click itself, before any device reply.
        assertEquals(Color.WHITE, ((Button) rc.findViewById(R.id.b_group3)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((Button) rc.findViewById(R.id.b_group0)).getCurrentTextColor());
    }

    @Test
    public void pickingATestShowsItsScreen()
    {
        fvd.clearMessages();
        // Strip buttons take their index in the test list as view id, so 1 is the second test, 13.
        rc.findViewById(1).performClick();

        fvd.waitForMessage("{\"Group\":\"0:0\",\"Test\":\"13\"}");
        FvdTestSupport.waitUntil("the stereo red-green screen",
                () -> fvd.currentScreen() instanceof it.dmd.rcd.rcdtests.fvd.stereo_rg.Fragment);
        FvdTestSupport.waitUntil("its model", () -> "Stereo red-green".equals(text(R.id.tv_test_name)));
        // The table counter shows the model's view out of its tables.
        assertEquals("1/4", ((TextView) fvd.currentScreen().getView().findViewById(R.id.tv_table)).getText().toString());
    }

    @Test
    public void twoModelsInARowEachGoToTheirOwnScreen() throws Exception
    {
        // A field that the Maddox screen does not read, of another type than the stereo screen's.
        fvd.device.send("{\"Test\":\"52\",\"TestName\":\"Maddox LED\",\"Cmds\":\"View\"}");
        // The stereo model sets View 2 of 4 tables.
        fvd.device.send("{\"Test\":\"13\",\"TestName\":\"Stereo red-green\",\"Cmds\":[\"Left\",\"Right\"],\"View\":\"2\",\"Tables\":\"4\",\"Help\":\"\"}");
        // Both arrive before the screen takes the first.
        for (long end = System.currentTimeMillis() + FvdTestSupport.TIMEOUT_MILLIS;
             Far.getInstance().getCurrentTestId() != 13 && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        FvdTestSupport.waitUntil("the stereo red-green screen",
                () -> fvd.currentScreen() instanceof it.dmd.rcd.rcdtests.fvd.stereo_rg.Fragment);
        // The screen shows the second model's values, not those of the Maddox model before it.
        assertEquals("2/4", ((TextView) fvd.currentScreen().getView().findViewById(R.id.tv_table)).getText().toString());
    }

    @Test
    public void returnGoesHomeAndRecallsTheTestMenu()
    {
        fvd.clearMessages();
        // Return leaves the remote for the home screen and tells the device.
        rc.findViewById(R.id.ib_return).performClick();

        Intent home = shadowOf(rc).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is reordered to the front, not started again.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        fvd.waitForMessage("RecallTestMenu");
        // Far records that the remote no longer runs.
        assertTrue(!Far.getInstance().FVDActivityIsRunning);
    }
}
