package it.dmd.rcd.rcdtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import it.dmd.rcd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The panels with two views and a colour inversion: clock, crosscylinderdots, grid, halfclock, cowen, worth. */
@RunWith(RobolectricTestRunner.class)
public class FvdBlackWhitePanelsTest extends FvdPanelTestBase
{
    /** Presses view 2 and the inversion of a two-view panel, checking the highlights. */
    private void secondViewAndInversion(String viewCommand)
    {
        assertTrue(highlighted(view(R.id.ib_view1)) && !highlighted(view(R.id.ib_view2)));
        press(R.id.ib_view2, viewCommand);
        assertTrue(highlighted(view(R.id.ib_view2)) && !highlighted(view(R.id.ib_view1)));
        assertTrue(!highlighted(view(R.id.ib_color_invertion)));
        press(R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        assertTrue(highlighted(view(R.id.ib_color_invertion)));
    }

    /** Job 12. */
    @Test
    public void clock()
    {
        open(21);
        secondViewAndInversion("{\"View\":\"\"}");
        assertEquals("\"BW\"", device("FGColor"));
    }

    /** Job 14. */
    @Test
    public void crossCylinderDots()
    {
        open(23);
        secondViewAndInversion("{\"View\":\"\"}");
        assertEquals("1", device("View"));
    }

    /** Job 16: the view buttons switch between grid A (28) and grid B (29); the grid shown sends nothing. */
    @Test
    public void grids()
    {
        open(28);
        pressAfter(view(R.id.ib_view1), view(R.id.ib_color_invertion), "{\"FGColor\":\"\"}");
        assertTrue(highlighted(view(R.id.ib_color_invertion)));
        press(R.id.ib_view2, "{\"View\":\"\"}");
        assertTrue(highlighted(view(R.id.ib_view2)) && !highlighted(view(R.id.ib_view1)));
        assertEquals(29, ((it.dmd.rcd.rcdtests.grid.Model) panel.model).Test);
        assertEquals("Grid B", ((android.widget.TextView) fvd.remote.get().findViewById(R.id.tv_test_name)).getText().toString());
    }

    /** Job 18. */
    @Test
    public void halfClock()
    {
        open(35);
        assertEquals("Axis 90", text(R.id.tv_info));
        secondViewAndInversion("{\"View\":\"\"}");
    }

    /** Job 23: Cowen has no Pola/RG switch. */
    @Test
    public void cowen()
    {
        open(45);
        assertEquals(View.GONE, view(R.id.ib_color_rg_pola).getVisibility());
        secondViewAndInversion("{\"View\":\"\"}");
    }

    /** Job 11: next view and inversion. */
    @Test
    public void worth()
    {
        open(20);
        press(R.id.ib_view, "{\"View\":\"\"}");
        assertEquals("1", device("View"));
        press(R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        assertTrue(highlighted(view(R.id.ib_color_invertion)));
        assertEquals("\"RGInv\"", device("FGColor"));
        press(R.id.ib_color_invertion, "{\"FGColor\":\"\"}");
        assertFalse(highlighted(view(R.id.ib_color_invertion)));
        assertEquals("\"Normal\"", device("FGColor"));
    }
}
