/*
 * Exercises the screens that show a single image, using the base class's helpers. Each test opens
 * a test id and checks the starting controls. It then alternates press, which waits until the
 * device has logged the command and answered, with shows, which polls until the screen has caught
 * up. Some checks read the device's current model directly, such as the letters or the curve
 * coordinates, to prove the device state changed and not only the view.
 */
package it.dmd.rcd.rcdtests.fvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import it.dmd.rcd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Red-green, stereo tables, contrast-sensitivity curve, grating and Mitchel (jobs F2 to F5, F18). */
@RunWith(RobolectricTestRunner.class)
public class FvdSingleScreensTest extends FvdScreenTests
{
    @Test
    public void redGreenSwitchesToChildrenAndChangesLetters()
    {
        View s = open(10);
        // The adult font is marked first; the children button sends a View command.
        assertTrue(marked(s, R.id.ib_font_adult));

        press(s, R.id.ib_font_children, "{\"View\":\"\"}");
        shows("the children view chosen", () -> marked(s, R.id.ib_font_children) && !marked(s, R.id.ib_font_adult));
        // The letters and the first image's bitmap are captured before Select, so both the device
        // model and the view can be shown to change. The bitmap test is by identity, so any new
        // bitmap object passes.
        String letters = fvd.device.getCurrentModel().get("Chrs").toString();
        Bitmap shown = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.iv_view_r1c1)).getDrawable()).getBitmap();
        press(s, R.id.ib_change, "{\"Select\":\"\"}");
        assertNotEquals(letters, fvd.device.getCurrentModel().get("Chrs").toString());
        shows("the new letters", () -> ((BitmapDrawable) ((ImageView) s.findViewById(R.id.iv_view_r1c1)).getDrawable()).getBitmap() != shown);
    }

    @Test
    public void stereoTablesStepForwardAndBack()
    {
        View s = open(13);
        // The label reads as table number, slash, count; only its first two characters are
        // checked.
        assertEquals("1/", text(s, R.id.tv_table).substring(0, 2));

        press(s, R.id.ib_right, "{\"Right\":\"\"}");
        shows("table 2", () -> text(s, R.id.tv_table).startsWith("2/"));
        press(s, R.id.ib_left, "{\"Left\":\"\"}");
        shows("table 1 again", () -> text(s, R.id.tv_table).startsWith("1/"));
    }

    @Test
    public void contrastCurveRecordsTheAnswersAndShowsTheTrace()
    {
        View s = open(15);
        // The flipper's child 0 is the choice of sequence, child 1 the tables being answered and
        // child 2 the finished chart.
        ViewFlipper flipper = s.findViewById(R.id.vf_sc);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals("Sequential", text(s, R.id.tv_seq));

        // Type 0 starts the sequential run at table 1 of 3, level 1.
        press(s, R.id.tv_seq, "{\"Type\":\"0\"}");
        shows("the first table", () -> flipper.getDisplayedChild() == 1 && text(s, R.id.tv_info1).equals("Table 1/3"));
        press(s, R.id.ib_right, "{\"Right\":\"\"}");
        shows("the next level", () -> text(s, R.id.tv_info2).equals("Level 2"));
        // No records the answer and moves on to the next table.
        press(s, R.id.ib_x, "{\"No\":\"\"}");
        shows("the second table", () -> text(s, R.id.tv_info1).equals("Table 2/3"));
        // Left and then Up finish the run; no wait is needed between them because each press
        // already waits for its answer.
        press(s, R.id.ib_left, "{\"Left\":\"\"}");
        press(s, R.id.ib_up, "{\"Up\":\"\"}");
        // The finished chart must hold a mutable bitmap, the condition used here to tell the drawn
        // curve from a plain resource image.
        shows("the curve drawn on the chart", () -> flipper.getDisplayedChild() == 2
                && ((ImageView) s.findViewById(R.id.iv_sc_end)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) s.findViewById(R.id.iv_sc_end)).getDrawable()).getBitmap().isMutable());
        // One point a table, at the last level seen: table 1 up to level 1, tables 2 and 3 none.
        assertEquals("80:355,270:400,460:400", fvd.device.getCurrentModel().get("Coords").getAsString());
    }

    @Test
    public void gratingChangesPatternOrientationFrequencyAndModulation()
    {
        View s = open(16);
        // The grating starts with the sine pattern marked.
        assertTrue(marked(s, R.id.ib_sin));

        press(s, R.id.ib_square, "{\"View\":\"\"}");
        shows("the square wave", () -> marked(s, R.id.ib_square) && !marked(s, R.id.ib_sin));
        press(s, R.id.ib_or_hor, "{\"Select\":\"\"}");
        shows("the horizontal bars", () -> marked(s, R.id.ib_or_hor));
        // valueButton takes index 3, the fourth button of the spatial-frequency strip; the device
        // answers 12 cycles per degree and marks that button.
        press(valueButton(s, R.id.sv_sf_values, 3), "{\"VA\":\"3\"}");
        shows("12 cycles per degree", () -> text(s, R.id.tv_table_sf).equals("12") && marked(valueButton(s, R.id.sv_sf_values, 3)));
        // Minus steps down one value, from 12 to 6.
        press(s, R.id.ib_sf_minus, "{\"Down\":\"\"}");
        shows("6 cycles per degree", () -> text(s, R.id.tv_table_sf).equals("6"));
        // Modulation minus halves it to 50%, and tapping the modulation text sends BW, which
        // restores 100%.
        press(s, R.id.ib_modulation_minus, "{\"Left\":\"\"}");
        shows("50% modulation", () -> text(s, R.id.tv_perc_modulation).equals("50%"));
        press(s, R.id.tv_modulation, "{\"BW\":\"\"}");
        shows("full modulation", () -> text(s, R.id.tv_perc_modulation).equals("100%"));
    }

    @Test
    public void mitchelRotatesBySteps()
    {
        View s = open(69);
        // Each angle label has its own command: +10 takes 0 to 10, -1 takes 10 to 9, the zero
        // label resets to 0, and -10 then gives -10.
        assertEquals("0 °", text(s, R.id.tv_deg));

        press(s, R.id.tv_deg10, "{\"Up\":\"\"}");
        shows("+10", () -> text(s, R.id.tv_deg).equals("10 °"));
        press(s, R.id.tv_deg_1, "{\"Left\":\"\"}");
        shows("+9", () -> text(s, R.id.tv_deg).equals("9 °"));
        press(s, R.id.tv_deg0, "{\"Change\":\"\"}");
        shows("0", () -> text(s, R.id.tv_deg).equals("0 °"));
        press(s, R.id.tv_deg_10, "{\"Down\":\"\"}");
        shows("-10", () -> text(s, R.id.tv_deg).equals("-10 °"));
    }
}
