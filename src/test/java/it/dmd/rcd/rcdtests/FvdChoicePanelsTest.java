/*
 * Drives the remote's choice panels (Ishihara plates, Amsler grid, fixation point and random dot).
 * Each test opens a test id, presses controls with the exact JSON command the device must receive,
 * and then checks the labels and highlights the panel builds from the answered model.
 */
package it.dmd.rcd.rcdtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import it.dmd.rcd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The panels that pick a plate, table or view: ishihara, amsler, fixpoint, randomdot. */
@RunWith(RobolectricTestRunner.class)
public class FvdChoicePanelsTest extends FvdPanelTestBase
{
    /** Job 9: previous/next plate, plate group, info and help. */
    @Test
    public void ishiharaPlates()
    {
        open(17);
        assertEquals("Table 1: 12", text(R.id.tv_help));
        assertEquals("Group 1", text(R.id.tv_group));
        // Right and Left step one plate at a time, and the help pairs the plate with its answer,
        // so plate 2 reads "Table 2: 8".
        press(R.id.ib_right, "{\"Right\":\"\"}");
        assertEquals("Table 2", text(R.id.tv_table));
        assertEquals("Table 2: 8", text(R.id.tv_help));
        press(R.id.ib_left, "{\"Left\":\"\"}");
        assertEquals("Table 1", text(R.id.tv_table));

        ViewGroup groups = (ViewGroup) view(R.id.ll_groups_ishihara);
        // The second group button covers plates 13-24 and sends GroupI 1, a zero-based group
        // index. The panel then jumps to that group's first plate, Table 13, shown as Group 2.
        assertEquals("13-24", ((android.widget.Button) groups.getChildAt(1)).getText().toString());
        press(groups.getChildAt(1), "{\"GroupI\":\"1\"}");
        assertTrue(highlighted(groups.getChildAt(1)) && !highlighted(groups.getChildAt(0)));
        assertEquals("Table 13", text(R.id.tv_table));
        assertEquals("Group 2", text(R.id.tv_group));
        assertEquals("Table 13: 45", text(R.id.tv_help));
    }

    /** Job 10: colour scheme, table, table steps, info. */
    @Test
    public void amslerGrid()
    {
        open(18);
        assertEquals("Table 1", text(R.id.tv_info));
        assertTrue(highlighted(view(R.id.ib_col1)));
        press(R.id.ib_col2, "{\"FGColor\":\"BW\"}");
        assertTrue(highlighted(view(R.id.ib_col2)) && !highlighted(view(R.id.ib_col1)));
        press(R.id.ib_col3, "{\"FGColor\":\"RB\"}");
        assertTrue(highlighted(view(R.id.ib_col3)));

        ViewGroup tables = (ViewGroup) view(R.id.ll_groups_amsler);
        assertEquals(6, tables.getChildCount());
        // The button at child index 3 sends Table 3, yet the info reads "Table 4": the device
        // value is zero-based and the label is one-based. Plus then moves the highlight to child 4
        // ("Table 5"), and minus brings the device value back to 3.
        press(tables.getChildAt(3), "{\"Table\":\"3\"}");
        assertTrue(highlighted(tables.getChildAt(3)) && !highlighted(tables.getChildAt(0)));
        assertEquals("Table 4", text(R.id.tv_info));
        press(R.id.ib_view_plus, "{\"Right\":\"\"}");
        assertTrue(highlighted(((ViewGroup) view(R.id.ll_groups_amsler)).getChildAt(4)));
        assertEquals("Table 5", text(R.id.tv_info));
        press(R.id.ib_view_minus, "{\"Left\":\"\"}");
        assertEquals("3", device("Table"));
    }

    /** Job 25: view 0/1/2; the view shown sends nothing. */
    @Test
    public void fixationPoint()
    {
        open(51);
        assertTrue(highlighted(view(R.id.ib_view0)));
        press(R.id.ib_view2, "{\"View\":\"2\"}");
        assertTrue(highlighted(view(R.id.ib_view2)) && !highlighted(view(R.id.ib_view0)));
        // pressAfter clicks the already shown view 2 first. Because only View 1 may reach the
        // device, this proves that the shown view sends nothing.
        pressAfter(view(R.id.ib_view2), view(R.id.ib_view1), "{\"View\":\"1\"}");
        assertTrue(highlighted(view(R.id.ib_view1)) && !highlighted(view(R.id.ib_view2)));
    }

    /** Job 26: view 1/2 and the help text, HTML stripped and broken after each ']' on the FVD. */
    @Test
    public void randomDot()
    {
        open(53);
        // The expected help is built with the platform line separator, because the panel breaks
        // the text after each ']'.
        String nl = System.getProperty("line.separator");
        assertEquals("Random dot  [1]" + nl + " square  [2]" + nl + " circle", text(R.id.tv_help));
        assertTrue(highlighted(view(R.id.ib_view1)));
        press(R.id.ib_view2, "{\"View\":\"\"}");
        assertTrue(highlighted(view(R.id.ib_view2)) && !highlighted(view(R.id.ib_view1)));
    }
}
