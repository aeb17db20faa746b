/*
 * Drives the optotype panels: the letter chart, circular optotypes and stripes. Each test opens a
 * test id, presses acuity, contrast, colour, crowding, pattern and masking controls with the exact
 * command the device must receive, and then checks the acuity labels, strip highlights,
 * backgrounds and device fields that follow from the answer. The command for the same action
 * differs between panels, for example B/W or the contrast reset, so each press states its own.
 */
package it.dmd.rcd.rcdtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.HorizontalScrollView;
import android.widget.ViewFlipper;
import android.view.ViewGroup;

import it.dmd.rcd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The panels with optotype charts and VA strips: ottotipi, circularopto, mire. */
@RunWith(RobolectricTestRunner.class)
public class FvdOptotypePanelsTest extends FvdPanelTestBase
{
    /**
     * The VA scroll view holds a single row of buttons. The index is the button's position in that
     * row, and it matches the value the button sends as VA.
     */
    private View vaStripButton(int index)
    {
        return ((ViewGroup) ((HorizontalScrollView) view(R.id.sv_va_values)).getChildAt(0)).getChildAt(index);
    }

    /** Job 8: acuity line, VA strip, randomise, contrast, B/W and red/green, crowding, pattern and masking. */
    @Test
    public void optotypeChart()
    {
        open(0);
        assertEquals("0.1", text(R.id.tv_view_va1));

        // Up moves the first line from 0.1 to 0.2. The third line then reads 0.4, so the lower
        // lines follow the first line's value.
        press(R.id.ib_va_plus, "{\"Up\":\"\"}");
        assertEquals("0.2", text(R.id.tv_view_va1));
        assertEquals("0.4", text(R.id.tv_view_va3));
        // VA 5 puts 0.6 on the first line. The strip marks button 5 and button 7, the third line's
        // value, while button 4, below the first line, stays plain.
        press(vaStripButton(5), "{\"VA\":\"5\"}");
        assertEquals("0.6", text(R.id.tv_view_va1));
        assertTrue(highlighted(vaStripButton(5)) && highlighted(vaStripButton(7)) && !highlighted(vaStripButton(4)));

        press(R.id.ib_random, "{\"Change\":\"\"}");
        // device returns the JSON text of the field, so the expected array keeps the quotes around
        // each string.
        assertEquals("[\"DHKNC\",\"RSVZO\",\"KNRSD\"]", device("Chrs"));

        // Contrast minus lowers 100 to 90. Pressing the percentage label sends Contrast and brings
        // it back to 100.
        press(R.id.ib_contrast_minus, "{\"Left\":\"\"}");
        assertEquals("90", text(R.id.tv_perc_contrast));
        press(R.id.tv_perc_contrast, "{\"Contrast\":\"\"}");
        assertEquals("100", text(R.id.tv_perc_contrast));

        press(R.id.ib_crowding, "{\"Crowding\":\"\"}");
        // Crowding switches the RG/crowding flipper to its second child, index 1.
        assertEquals(1, ((ViewFlipper) view(R.id.vf_rg_crowding)).getDisplayedChild());
        assertTrue(highlighted(view(R.id.ib_crowding)));

        // The pattern and masking controls are found by resource name through view(String).
        press(view("ib_pattern_Valign"), "{\"Pattern\":\"Valign\"}");
        assertTrue(highlighted(view("ib_pattern_Valign")) && !highlighted(view("ib_pattern_V")));

        press(view("ib_masking_row2"), "{\"Masking\":\"2:0\"}");
        assertTrue(highlighted(view("ib_masking_row2")));
        // Pressing letter cell row 3, column 4 sends Masking 3:4. This marks row 3 and column 4
        // and clears the earlier row 2 mark.
        press(view("iv_view_r3c4"), "{\"Masking\":\"3:4\"}");
        assertTrue(highlighted(view("ib_masking_row3")) && highlighted(view("ib_masking_col4")) && !highlighted(view("ib_masking_row2")));

        press(R.id.ib_bw, "{\"FGColor\":\"BW\"}");
        assertTrue(highlighted(view(R.id.ib_bw)));
        assertTrue(background(view(R.id.ll_view), R.drawable.button_rounded_border_black_bg_black));
        // On the black chart the acuity labels keep their white ground, and the letters are light
        // with a transparent margin.
        assertTrue(background(view(R.id.tv_view_va1), R.drawable.button_rounded_border_black_bg_white));
        // The pixel at (0,0) must be transparent, and the centre pixel must have a red channel
        // above 128, which makes it a light letter on the black chart.
        Bitmap letter = ((BitmapDrawable) ((ImageView) view("iv_view_r1c1")).getDrawable()).getBitmap();
        assertEquals(Color.TRANSPARENT, letter.getPixel(0, 0));
        assertTrue(Color.red(letter.getPixel(letter.getWidth() / 2, letter.getHeight() / 2)) > 128);
        // Red/green gives the chart the red/green background and takes the highlight from B/W. B/W
        // then takes it back.
        press(R.id.ib_rg, "{\"FGColor\":\"RG\"}");
        assertTrue(highlighted(view(R.id.ib_rg)) && !highlighted(view(R.id.ib_bw)));
        assertTrue(background(view(R.id.ll_view), R.drawable.button_rounded_border_black_bg_redgreen));
        press(R.id.ib_bw, "{\"FGColor\":\"BW\"}");
        assertTrue(highlighted(view(R.id.ib_bw)) && !highlighted(view(R.id.ib_rg)));
    }

    /** Job 15: VA step and strip, contrast, B/W, randomise, view. */
    @Test
    public void circularOptotypes()
    {
        // Circular optotypes send an empty FGColor for B/W, reset contrast from the tv_contrast
        // label, and randomise into four-letter rows.
        open(25);
        press(R.id.ib_va_plus, "{\"Up\":\"\"}");
        assertEquals("0.2", text(R.id.tv_view_va1));
        // VA 4 puts 0.6 on the second line here, where the letter chart needed VA 5 to show 0.6 on
        // its first line.
        press(vaStripButton(4), "{\"VA\":\"4\"}");
        assertEquals("0.6", text(R.id.tv_view_va2));

        press(R.id.ib_contrast_minus, "{\"Left\":\"\"}");
        assertEquals("90", text(R.id.tv_perc_contrast));
        press(R.id.tv_contrast, "{\"Contrast\":\"\"}");
        assertEquals("100", text(R.id.tv_perc_contrast));

        press(R.id.ib_bw, "{\"FGColor\":\"\"}");
        assertTrue(highlighted(view(R.id.ib_bw)));
        assertTrue(background(view(R.id.ll_view), R.drawable.button_rounded_border_black_bg_black));
        assertTrue(background(view(R.id.tv_view_va1), R.drawable.button_rounded_border_black_bg_white));
        press(R.id.ib_random, "{\"Change\":\"\"}");
        assertEquals("[\"CCOC\",\"COCC\"]", device("Chrs"));
        press(R.id.ib_view, "{\"View\":\"\"}");
        assertEquals("1", device("View"));
    }

    /** Job 17: children view, contrast, inversion, horizontal/vertical, VA. */
    @Test
    public void stripes()
    {
        // On the stripes panel the view button sends "Children", and the device stores View as the
        // string "1" with quotes, not as a number.
        open(32);
        assertTrue(highlighted(view(R.id.ib_test1)) && !highlighted(view(R.id.ib_test2)));
        press(R.id.ib_view, "{\"View\":\"Children\"}");
        assertEquals("\"1\"", device("View"));

        press(R.id.ib_contrast_minus, "{\"Left\":\"\"}");
        assertEquals("90", text(R.id.tv_perc_contrast));
        // Here the contrast label sends Select to restore 100.
        press(R.id.tv_contrast, "{\"Select\":\"\"}");
        assertEquals("100", text(R.id.tv_perc_contrast));
        press(R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        assertTrue(highlighted(view(R.id.ib_color_invertion)));

        // Test 2 sends Test 33 and turns the view flipper to child 1, where the VA label starts at
        // 0.6.
        press(R.id.ib_test2, "{\"Test\":\"33\"}");
        assertTrue(highlighted(view(R.id.ib_test2)) && !highlighted(view(R.id.ib_test1)));
        assertEquals(1, ((ViewFlipper) view(R.id.vf_view)).getDisplayedChild());
        assertEquals("VA = 0.6", text(R.id.tv_view));
        // Pressing the VA label sends View and lowers the value from 0.6 to 0.5.
        press(R.id.tv_view, "{\"View\":\"\"}");
        assertEquals("VA = 0.5", text(R.id.tv_view));
    }
}
