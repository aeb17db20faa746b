/*
 * Drives each screen that pairs the two eyes' images through the remote. The inherited open picks
 * the test's group and then the test. Each press clicks a control and blocks until the device has
 * logged the expected JSON command and answered with a model. Each shows call then polls until the
 * screen reflects that model. Every test first asserts the starting state the device's data gives,
 * then pairs each press with a shows condition, so a later press never overlaps the previous
 * answer. Colour checks compare the centre pixel of a displayed bitmap with the placeholder
 * images' constants.
 */
package it.dmd.rcd.rcdtests.fvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import it.dmd.rcd.R;
import it.dmd.rcd.device.Far;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens of a table with the two eyes' images: biocular chart, Schober, phorias, cross, Maddox,
 * retinoscopy and biocular circular optotype (jobs F6 to F8, F11 to F13, F16).
 */
@RunWith(RobolectricTestRunner.class)
public class FvdEyeScreensTest extends FvdScreenTests
{
    /** Centre colours of the placeholder images (assets/tests/<id>/): table0, rginv/table0, left0, right0. */
    private static final int TABLE = 0xFFC8C8C8, INVERTED_TABLE = 0xFF505050, LEFT_EYE = 0xFFD03030, RIGHT_EYE = 0xFF30A030;

    @Test
    public void biocularChartInvertsColours()
    {
        // Inversion starts off, so the os view shows the left-eye picture.
        View s = open(24);
        assertFalse(marked(s, R.id.ib_color_invertion));
        assertEquals(LEFT_EYE, centre(s, R.id.ib_os));

        // Inverting the colours also swaps the eye images, so the os view then carries the
        // right-eye picture.
        press(s, R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        shows("the colours inverted, the eyes swapped", () -> marked(s, R.id.ib_color_invertion) && centre(s, R.id.ib_os) == RIGHT_EYE);
        // The same command toggles back; only the cleared mark is checked after it.
        press(s, R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        shows("the normal colours", () -> !marked(s, R.id.ib_color_invertion));
    }

    @Test
    public void schoberMovesAndResetsTheCross()
    {
        View s = open(27);
        // The cross starts at the centre, and each arrow press moves it one unit on the H and V
        // counters.
        assertEquals("H: 0", text(s, R.id.tv_info1));

        press(s, R.id.ib_right, "{\"Right\":\"\"}");
        shows("one step right", () -> text(s, R.id.tv_info1).equals("H: 1"));
        // Down lowers the vertical counter, so one press reads V: -1.
        press(s, R.id.ib_down, "{\"Down\":\"\"}");
        shows("one step down", () -> text(s, R.id.tv_info2).equals("V: -1"));
        // Select resets both counters to 0 with a single command.
        press(s, R.id.ib_x, "{\"Select\":\"\"}");
        shows("the cross back at the centre", () -> text(s, R.id.tv_info1).equals("H: 0") && text(s, R.id.tv_info2).equals("V: 0"));
        // The table view keeps the normal table until the colours are inverted, then shows the
        // inverted placeholder.
        assertEquals(TABLE, centre(s, R.id.ib_table));
        press(s, R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        shows("the inverted table", () -> centre(s, R.id.ib_table) == INVERTED_TABLE);
    }

    @Test
    public void phoriasMoveResetAndSwitchToVertical()
    {
        View s = open(30);
        // Phorias open on the horizontal test: the first test button is marked and the up arrow is
        // gone.
        assertTrue(marked(s, R.id.ib_test1));
        assertEquals(View.GONE, s.findViewById(R.id.ib_up).getVisibility());

        // Right adds one prism dioptre to the deviation, and Select puts it back to 0.
        press(s, R.id.ib_right, "{\"Right\":\"\"}");
        shows("1 prism dioptre", () -> text(s, R.id.tv_dev).equals("1"));
        press(s, R.id.ib_x, "{\"Select\":\"\"}");
        shows("the deviation reset", () -> text(s, R.id.tv_dev).equals("0"));
        press(s, R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        shows("the colours inverted", () -> marked(s, R.id.ib_color_invertion));
        // The second test button sends test id 31, which becomes Far's current test; the arrows
        // swap, so up is visible and right gone, and Down then gives a negative deviation.
        press(s, R.id.ib_test2, "{\"Test\":\"31\"}");
        shows("the vertical phoria", () -> Far.getInstance().getCurrentTestId() == 31 && marked(s, R.id.ib_test2)
                && s.findViewById(R.id.ib_up).getVisibility() == View.VISIBLE && s.findViewById(R.id.ib_right).getVisibility() == View.GONE);
        press(s, R.id.ib_down, "{\"Down\":\"\"}");
        shows("-1 prism dioptre", () -> text(s, R.id.tv_dev).equals("-1"));
    }

    @Test
    public void crossSwitchesToTheMobileViewAndInverts()
    {
        View s = open(47);
        assertTrue(marked(s, R.id.ib_view1));

        press(s, R.id.ib_view2, "{\"View\":\"\"}");
        shows("the mobile view", () -> marked(s, R.id.ib_view2) && !marked(s, R.id.ib_view1));
        press(s, R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        shows("the colours inverted", () -> marked(s, R.id.ib_color_invertion));
    }

    @Test
    public void maddoxShowsItsTable() throws Exception
    {
        View s = open(52);

        // The expected colour comes from decoding the test's first table asset, not from a
        // constant, so the view must show exactly that asset.
        assertEquals(centre(s, "tests/52/table0.png"), centre(s, R.id.iv_table));
        // The test name lives on the remote activity's content, not on the test screen.
        assertEquals("Maddox LED", text(fvd.remote.get().findViewById(android.R.id.content), R.id.tv_test_name));
    }

    @Test
    public void retinoscopyShowsTheChosenView()
    {
        View s = open(54);
        assertTrue(marked(s, R.id.ib_view1));

        // Retinoscopy's View commands carry the view number, 1 or 2, where the other screens send
        // an empty value.
        press(s, R.id.ib_view2, "{\"View\":\"2\"}");
        shows("the second view", () -> marked(s, R.id.ib_view2) && !marked(s, R.id.ib_view1));
        press(s, R.id.ib_view1, "{\"View\":\"1\"}");
        shows("the first view", () -> marked(s, R.id.ib_view1));
    }

    @Test
    public void biocularOptotypeSwitchesViewAndInverts()
    {
        View s = open(62);
        // The optotype starts at visual acuity 0.5 with the first view chosen.
        assertEquals("0.5", text(s, R.id.tv_va));
        assertTrue(marked(s, R.id.ib_view1));

        press(s, R.id.ib_view2, "{\"View\":\"\"}");
        shows("the second view", () -> marked(s, R.id.ib_view2) && !marked(s, R.id.ib_view1));
        press(s, R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        shows("the colours inverted", () -> marked(s, R.id.ib_color_invertion));
    }
}
