/*
 * Drives the polarised and red/green panels. Each test opens a test id, presses the view, degree,
 * inversion and Pola/RG controls with the exact command the device must receive, and checks the
 * highlights, the icons and the device's FGColor. Most panels end in inversionAndRedGreen, whose
 * inversion command differs between panels while the device always reaches PolaInv and then RGInv.
 * Some view buttons send a new Test id instead of a View value.
 */
package it.dmd.rcd.rcdtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import it.dmd.rcd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The panels of the polarised and red/green tests: balance, coincidence, stereotriangle,
 * stereobalance, crossmkh, clockpola, indicator, osterbergst, malletoxo, d6d8.
 */
@RunWith(RobolectricTestRunner.class)
public class FvdPolaPanelsTest extends FvdPanelTestBase
{
    /** Inverts (Pola to PolaInv), then switches to red/green (RGInv), checking both buttons. */
    private void inversionAndRedGreen(String invert)
    {
        // Before any press, the switch shows the red_green icon. After RGInv it shows the pola
        // icon, and the inversion button shows the rginv icon.
        assertEquals(R.drawable.red_green, image(R.id.ib_color_rg_pola));
        // Some panels send PolaInv and others an empty FGColor, so the caller passes the command.
        // Either way the device must hold PolaInv afterwards.
        press(R.id.ib_color_invertion, invert);
        assertTrue(highlighted(view(R.id.ib_color_invertion)));
        assertEquals("\"PolaInv\"", device("FGColor"));
        press(R.id.ib_color_rg_pola, "{\"FGColor\":\"RGInv\"}");
        assertEquals(R.drawable.pola, image(R.id.ib_color_rg_pola));
        assertEquals(R.drawable.rginv, image(R.id.ib_color_invertion));
    }

    /** Job 13: the balance tests, their VA rows, view, inversion, Pola/RG. */
    @Test
    public void binocularBalance()
    {
        open(22);
        assertTrue(highlighted(view(R.id.ib_test1)) && !highlighted(view(R.id.ib_test2)));
        assertEquals(View.VISIBLE, view(R.id.ib_test3).getVisibility());
        // Test 2 sends Test 26 and switches to another balance test, whose third VA line reads
        // 0.8.
        press(R.id.ib_test2, "{\"Test\":\"26\"}");
        assertTrue(highlighted(view(R.id.ib_test2)) && !highlighted(view(R.id.ib_test1)));
        assertEquals("0.8", text(R.id.tv_view_va3));
        press(R.id.ib_view, "{\"View\":\"\"}");
        assertEquals("1", device("View"));
        press(R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        assertTrue(highlighted(view(R.id.ib_color_invertion)));
        press(R.id.ib_color_rg_pola, "{\"FGColor\":\"RGInv\"}");
        assertEquals(R.drawable.pola, image(R.id.ib_color_rg_pola));
    }

    /** Job 19: horizontal/vertical, inversion, Pola/RG. */
    @Test
    public void coincidence()
    {
        open(36);
        assertTrue(highlighted(view(R.id.ib_view1)) && !highlighted(view(R.id.ib_view2)));
        // On the coincidence panel, view 2 sends Test 37 and so switches to another test instead
        // of sending View.
        press(R.id.ib_view2, "{\"Test\":\"37\"}");
        assertTrue(highlighted(view(R.id.ib_view2)) && !highlighted(view(R.id.ib_view1)));
        inversionAndRedGreen("{\"FGColor\":\"PolaInv\"}");
    }

    /** Job 20: degree (the one shown sends nothing), inversion, auto inversion every 3 s on and off (41); degree and Pola/RG (42). */
    @Test
    public void stereoTriangleAndValence()
    {
        open(41);
        assertTrue(highlighted(view(R.id.tv_view1)));
        press(R.id.tv_view2, "{\"DEG\":\"1\"}");
        assertTrue(highlighted(view(R.id.tv_view2)) && !highlighted(view(R.id.tv_view1)));
        // The degree already shown is clicked first. The assertion that only PolaInv arrives
        // proves that it sends nothing.
        pressAfter(view(R.id.tv_view2), view(R.id.ib_color_invertion), "{\"FGColor\":\"PolaInv\"}");
        assertTrue(highlighted(view(R.id.ib_color_invertion)));

        // Auto inversion first sends Pola. The test then waits for the PolaInv that follows
        // without a press.
        press(R.id.ib_auto_color_invertion, "{\"FGColor\":\"Pola\"}");
        assertTrue(highlighted(view(R.id.ib_auto_color_invertion)));
        fvd.waitForMessage("{\"FGColor\":\"PolaInv\"}");
        // A plain click is used instead of press here: only the highlight going off is checked,
        // not a command or an answer.
        view(R.id.ib_auto_color_invertion).performClick();
        assertTrue(!highlighted(view(R.id.ib_auto_color_invertion)));

        // open picks test 42 from the strip again within the same test. With no inversion on, the
        // switch sends RG rather than RGInv.
        open(42);
        press(R.id.tv_view3, "{\"DEG\":\"2\"}");
        assertTrue(highlighted(view(R.id.tv_view3)));
        press(R.id.ib_color_rg_pola, "{\"FGColor\":\"RG\"}");
        assertEquals(R.drawable.pola, image(R.id.ib_color_rg_pola));
    }

    /** Job 21: inversion and Pola/RG of the MKH cross (43) and of the polarised clock (57). */
    @Test
    public void crossAndClockPola()
    {
        // Tests 43 and 57 run the same steps and differ only in the inversion command: PolaInv on
        // 43, empty on 57.
        open(43);
        inversionAndRedGreen("{\"FGColor\":\"PolaInv\"}");
        open(57);
        inversionAndRedGreen("{\"FGColor\":\"\"}");
    }

    /** Job 22: view 1..3, extended crown, isolation circle, inversion, Pola/RG. */
    @Test
    public void indicator()
    {
        open(44);
        assertTrue(highlighted(view(R.id.ib_view1)));
        press(R.id.ib_view3, "{\"View\":\"2\"}");
        assertTrue(highlighted(view(R.id.ib_view3)) && !highlighted(view(R.id.ib_view1)));
        // F1 and F2 set the boolean fields ExtendedCorona and IsolationCircle, which device
        // returns unquoted as true.
        press(R.id.ib_ext_crown, "{\"F1\":\"\"}");
        assertEquals("true", device("ExtendedCorona"));
        press(R.id.ib_iso_circle, "{\"F2\":\"\"}");
        assertEquals("true", device("IsolationCircle"));
        inversionAndRedGreen("{\"FGColor\":\"PolaInv\"}");
    }

    /** Job 24: view 1/2, inversion, Pola/RG of Osterberg stereo (46) and Mallett OXO (56). */
    @Test
    public void osterbergAndMallett()
    {
        // Both ids run the same steps, and each open selects its test again before the presses.
        for (int test : new int[] {46, 56}) {
            open(test);
            press(R.id.ib_view2, "{\"View\":\"1\"}");
            assertTrue(highlighted(view(R.id.ib_view2)) && !highlighted(view(R.id.ib_view1)));
            inversionAndRedGreen("{\"FGColor\":\"\"}");
        }
    }

    /** Job 27: deviation (the one shown sends nothing), view, randomise, inversion, Pola/RG. */
    @Test
    public void d6d8()
    {
        open(55);
        // Deviation 2 is shown at the start. Deviation 3 sends DEG 2 and sets the first degree
        // label to 4.
        assertTrue(highlighted(view(R.id.tv_dev2)));
        press(R.id.tv_dev3, "{\"DEG\":\"2\"}");
        assertTrue(highlighted(view(R.id.tv_dev3)) && !highlighted(view(R.id.tv_dev2)));
        assertEquals("4", text(R.id.tv_deg1));
        pressAfter(view(R.id.tv_dev3), view(R.id.ib_view2), "{\"View\":\"\"}");
        assertTrue(highlighted(view(R.id.ib_view2)));
        press(R.id.ib_random, "{\"Change\":\"\"}");
        // Randomise gives three six-letter rows, compared as the JSON array text.
        assertEquals("[\"KNRSVD\",\"KNRSZH\",\"DHORVC\"]", device("Chrs"));
        inversionAndRedGreen("{\"FGColor\":\"PolaInv\"}");
        // After the inversion and the switch to RGInv, the chart background is black.
        assertTrue(background(view(R.id.ll_view), R.drawable.button_rounded_border_black_bg_black));
    }
}
