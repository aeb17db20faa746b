/*
 * Drives the letter chart screens: ETDRS, contrast chart, glare, photostress recovery, twilight
 * vision, subjective balance and polarised optotypes. Each test opens a test id and gets the
 * screen's view, then presses controls with the exact command the device must receive. After each
 * press, shows gets a description and a condition on the screen, such as the marked buttons, the
 * label texts or the current screen class. The subjective balance and polarised optotype screens
 * send each other's test id, so one test moves from one screen to the other.
 */
package it.dmd.rcd.rcdtests.fvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ViewFlipper;

import it.dmd.rcd.R;
import it.dmd.rcd.device.Far;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The letter charts: ETDRS, contrast-sensitivity chart, glare sensitivity, photostress recovery,
 * twilight vision, subjective binocular balance and polarised optotypes (jobs F1, F9, F10, F14, F15,
 * F17, F19).
 */
@RunWith(RobolectricTestRunner.class)
public class FvdChartScreensTest extends FvdScreenTests
{
    /**
     * The binocular tab is marked at the start. The right-eye tab sends Test 11, and Far must then
     * report 11 as the current test.
     */
    @Test
    public void etdrsSwitchesEyePicksVaMasksRowsAndSetsContrastAndFont()
    {
        View s = open(8);
        assertTrue(marked(s, R.id.tv_etdrs_bino));
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_contrast).getVisibility());

        press(s, R.id.tv_etdrs_dx, "{\"Test\":\"11\"}");
        shows("the right eye's chart", () -> Far.getInstance().getCurrentTestId() == 11
                && marked(s, R.id.tv_etdrs_dx) && !marked(s, R.id.tv_etdrs_bino));
        press(valueButton(s, R.id.sv_va_values, 5), "{\"VA\":\"5\"}");
        // Picking VA 5 shows 0.32 on the first row and masks row 1. Up then masks row 2 and marks
        // strip button 6.
        shows("VA 0.32 on the first row", () -> text(s, R.id.tv_view_va1).equals("0.32")
                && marked(valueButton(s, R.id.sv_va_values, 5)) && marked(s, R.id.ib_masking_row1));
        press(s, R.id.ib_va_plus, "{\"Up\":\"\"}");
        shows("the second row masked", () -> marked(s, R.id.ib_masking_row2) && marked(valueButton(s, R.id.sv_va_values, 6)));
        // Masking row 3 sends VA 7, so masking a row picks that row's VA step: 5 on row 1 gives 7
        // on row 3.
        press(s, R.id.ib_masking_row3, "{\"VA\":\"7\"}");
        shows("the third row masked", () -> marked(s, R.id.ib_masking_row3) && !marked(s, R.id.ib_masking_row2));
        press(s, R.id.ib_contrast_minus, "{\"Left\":\"\"}");
        // On this chart, contrast minus goes straight from 100% to 50%, and the labels carry a
        // percent sign.
        shows("50% contrast", () -> text(s, R.id.tv_perc_contrast).equals("50%"));
        press(s, R.id.tv_contrast, "{\"Contrast\":\"\"}");
        shows("full contrast", () -> text(s, R.id.tv_perc_contrast).equals("100%"));
        // Font button 5 sends FontType 4, so font buttons count from 1 and the values from 0.
        press(s, R.id.ib_font5, "{\"FontType\":\"4\"}");
        shows("the Snellen font chosen", () -> marked(s, R.id.ib_font5) && !marked(s, R.id.ib_font1));
    }

    /**
     * Here the strip sets contrast: button 4 sends VA 4 and shows 6.3%. Contrast minus sends VA 5
     * and masks the next row.
     */
    @Test
    public void contrastChartPicksStepsAndMasksRows()
    {
        View s = open(38);

        press(valueButton(s, R.id.sv_contrast_values, 4), "{\"VA\":\"4\"}");
        shows("6.3% on the first row", () -> text(s, R.id.tv_view_contrast1).equals("6.3%") && marked(s, R.id.ib_masking_row1));
        press(s, R.id.ib_contrast_minus, "{\"VA\":\"5\"}");
        shows("the second row masked", () -> marked(s, R.id.ib_masking_row2) && marked(valueButton(s, R.id.sv_contrast_values, 5)));
        press(s, R.id.ib_masking_row3, "{\"VA\":\"6\"}");
        shows("the third row masked", () -> marked(s, R.id.ib_masking_row3) && !marked(s, R.id.ib_masking_row2));
        press(s, R.id.ib_random, "{\"Change\":\"\"}");
    }

    /**
     * Masks are sent as "row:column", with 0 meaning none. Pressing cell r1c1 while 2:3 is masked
     * sends 0:0 and clears both marks.
     */
    @Test
    public void glareMasksCellRowAndColumnAndSetsPatternAndVa()
    {
        View s = open(40);

        press(s, R.id.iv_view_r2c3, "{\"Masking\":\"2:3\"}");
        shows("cell 2:3 masked", () -> marked(s, R.id.ib_masking_row2) && marked(s, R.id.ib_masking_col3));
        press(s, R.id.iv_view_r1c1, "{\"Masking\":\"0:0\"}");
        shows("no mask", () -> !marked(s, R.id.ib_masking_row2) && !marked(s, R.id.ib_masking_col3));
        press(s, R.id.ib_masking_col4, "{\"Masking\":\"0:4\"}");
        shows("column 4 masked", () -> marked(s, R.id.ib_masking_col4));
        // Row 1 is added to the column 4 mask as 1:4, and the column mark stays on.
        press(s, R.id.ib_masking_row1, "{\"Masking\":\"1:4\"}");
        shows("row 1 and column 4 masked", () -> marked(s, R.id.ib_masking_row1) && marked(s, R.id.ib_masking_col4));
        press(s, R.id.ib_pattern_SameVA, "{\"Pattern\":\"SameVA\"}");
        shows("the same-VA pattern", () -> marked(s, R.id.ib_pattern_SameVA) && !marked(s, R.id.ib_pattern_V));
        press(s, R.id.ib_va_plus, "{\"Up\":\"\"}");
        shows("VA 0.32 on the first row", () -> text(s, R.id.tv_view_va1).equals("0.32"));
        press(valueButton(s, R.id.sv_va_values, 8), "{\"VA\":\"8\"}");
        shows("VA 0.63 on the first row", () -> text(s, R.id.tv_view_va1).equals("0.63"));
        press(s, R.id.ib_random, "{\"Change\":\"\"}");
    }

    /**
     * The flipper moves through the phases: 1 is glare, 2 is recovery, and 3 is the result. The VA
     * chosen first, 0.16, is carried into the recovery phase with the timer at "0 s".
     */
    @Test
    public void photostressRunsFromBestVaToRecoveryTime()
    {
        View s = open(59);
        ViewFlipper flipper = s.findViewById(R.id.vf_psrt);

        press(valueButton(s, R.id.sv_va_values, 2), "{\"VA\":\"2\"}");
        shows("VA 0.16", () -> text(s, R.id.tv_view_va1).equals("0.16") && marked(valueButton(s, R.id.sv_va_values, 2)));
        press(s, R.id.ib_random, "{\"Change\":\"\"}");
        press(s, R.id.tv_start, "{\"Enter\":\"\"}");
        shows("the glare phase", () -> flipper.getDisplayedChild() == 1 && text(s, R.id.tv_help).startsWith("Look at the light"));
        press(s, R.id.ib_ok, "{\"Enter\":\"\"}");
        shows("the recovery phase", () -> flipper.getDisplayedChild() == 2 && text(s, R.id.tv_view_va).equals("0.16")
                && text(s, R.id.tv_time).equals("0 s"));
        // No and then Yes are pressed in turn. Only after Yes does the flipper reach the recovery
        // time.
        press(s, R.id.ib_no, "{\"No\":\"\"}");
        press(s, R.id.ib_yes, "{\"Yes\":\"\"}");
        shows("the recovery time", () -> flipper.getDisplayedChild() == 3 && text(s, R.id.tv_psrt).startsWith("Recovery time: "));
    }

    @Test
    public void twilightPicksAndStepsVa()
    {
        View s = open(60);

        press(valueButton(s, R.id.sv_va_values, 5), "{\"VA\":\"5\"}");
        shows("VA 0.32", () -> text(s, R.id.tv_view_va).equals("0.32") && marked(valueButton(s, R.id.sv_va_values, 5)));
        // Down steps the twilight VA from 0.32 to 0.25.
        press(s, R.id.ib_va_minus, "{\"Down\":\"\"}");
        shows("VA 0.25", () -> text(s, R.id.tv_view_va).equals("0.25"));
        press(s, R.id.ib_random, "{\"Change\":\"\"}");
    }

    @Test
    public void subjectiveBalancePicksVaInvertsAndJumpsToPolarisedOptotypes()
    {
        View s = open(68);
        // The two eyes' row texts are read before the inversion, so that the test can check they
        // are swapped afterwards.
        String od = text(s, R.id.tv_od2), os = text(s, R.id.tv_os2);

        press(s, R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        shows("the eyes' rows swapped", () -> marked(s, R.id.ib_color_invertion)
                && text(s, R.id.tv_od2).equals(os) && text(s, R.id.tv_os2).equals(od));
        press(valueButton(s, R.id.sv_va_values, 7), "{\"VA\":\"7\"}");
        shows("VA 0.5", () -> text(s, R.id.tv_view_va).equals("0.5"));
        press(s, R.id.ib_va_plus, "{\"Up\":\"\"}");
        shows("VA 0.63", () -> text(s, R.id.tv_view_va).equals("0.63"));
        press(s, R.id.ib_random, "{\"Change\":\"\"}");
        // The view button sends Test 73 and must leave the polarised optotypes screen current.
        press(s, R.id.ib_view, "{\"Test\":\"73\"}");
        shows("the polarised optotypes", () -> fvd.currentScreen() instanceof it.dmd.rcd.rcdtests.fvd.polaopto.Fragment);
    }

    @Test
    public void polarisedOptotypesSwitchColoursPatternFontVaAndJumpToBalance() throws Exception
    {
        View s = open(73);
        assertEquals(View.VISIBLE, s.findViewById(R.id.ib_color_rg_pola).getVisibility());
        assertTrue(background(s.findViewById(R.id.tv_view_va1), R.drawable.button_rounded_border_black_bg_white));

        press(s, R.id.ib_color_rg_pola, "{\"FGColor\":\"Pola\"}");
        shows("the polarised chart", () -> background(s.findViewById(R.id.ll_view), R.drawable.button_rounded_border_black_bg_white));
        press(s, R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        shows("the colours inverted", () -> marked(s, R.id.ib_color_invertion));
        press(s, R.id.ib_pattern_SameVA, "{\"Pattern\":\"SameVA\"}");
        shows("the same-VA pattern", () -> marked(s, R.id.ib_pattern_SameVA));
        // centre is read for the icon expected after Right before the font press, and then
        // compared with what the font button shows.
        int nextFont = centre(s, "tests/icons/test5.png");
        press(s, R.id.ib_font, "{\"Right\":\"\"}");
        shows("the next font's icon", () -> centre(s, R.id.ib_font) == nextFont);
        // VA 9 shows 0.8 on the first row. Down lowers it to 0.63.
        press(valueButton(s, R.id.sv_va_values, 9), "{\"VA\":\"9\"}");
        shows("VA 0.8 on the first row", () -> text(s, R.id.tv_view_va1).equals("0.8"));
        press(s, R.id.ib_va_minus, "{\"Down\":\"\"}");
        shows("VA 0.63 on the first row", () -> text(s, R.id.tv_view_va1).equals("0.63"));
        press(s, R.id.ib_random, "{\"Change\":\"\"}");
        // The view button sends Test 68 and leads back to the subjective balance screen.
        press(s, R.id.ib_view, "{\"Test\":\"68\"}");
        shows("the subjective balance", () -> fvd.currentScreen() instanceof it.dmd.rcd.rcdtests.fvd.soggettivobio.Fragment);
    }
}
