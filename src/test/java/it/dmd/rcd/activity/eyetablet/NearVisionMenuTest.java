/*
 * Robolectric tests of the near-vision menu and of moving between tests. Picking a group button
 * colours it white, colours the others black, shows that group's first icon slots out of 20 and
 * hides the rest, and shows only the rows the group needs. Opening a test from an icon starts
 * TestsActivity, where horizontal swipes walk the group in both directions. The return buttons
 * finish the test screen and then the menu.
 */
package it.dmd.rcd.activity.eyetablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.dmd.rcd.R;

/** The menu and its groups, and a test from its icon, swipes through the group and return. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsPaint.class)
public class NearVisionMenuTest extends NearTestsBase {

    private void assertGroupShown(int button, int count, int lastRow) {
        assertEquals(Color.WHITE, ((Button) menu.findViewById(button)).getCurrentTextColor());
        // Unused slots turn INVISIBLE and keep their space, while unused rows below are GONE; 8
        // icons fill two rows and 16 or 13 need four, which fits four slots in each of the five
        // rows.
        for (int slot = 1; slot <= 20; slot++) {
            ImageButton b = (ImageButton) icon(slot);
            if (slot <= count) {
                assertEquals("slot " + slot, View.VISIBLE, b.getVisibility());
                assertNotNull("icon of slot " + slot, b.getDrawable());
            } else {
                assertEquals("slot " + slot, View.INVISIBLE, b.getVisibility());
            }
        }
        int[] rows = {R.id.ll_row1, R.id.ll_row2, R.id.ll_row3, R.id.ll_row4, R.id.ll_row5};
        for (int r = 0; r < 5; r++)
            assertEquals("row " + (r + 1), r < lastRow ? View.VISIBLE : View.GONE, menu.findViewById(rows[r]).getVisibility());
    }

    @Test
    public void menuOpensOnReadingAndEachGroupShowsItsIcons() {
        openMenu();
        assertGroupShown(R.id.btn_reading, 8, 2);
        // The biobino group button is hidden in this configuration.
        assertEquals(View.GONE, menu.findViewById(R.id.btn_biobino).getVisibility());

        pickGroup(R.id.btn_measurement);
        assertGroupShown(R.id.btn_measurement, 16, 4);
        assertEquals(Color.BLACK, ((Button) menu.findViewById(R.id.btn_reading)).getCurrentTextColor());

        pickGroup(R.id.btn_quality_vision);
        assertGroupShown(R.id.btn_quality_vision, 13, 4);

        pickGroup(R.id.btn_reading);
        assertGroupShown(R.id.btn_reading, 8, 2);
    }

    @Test
    public void iconOpensItsTestSwipesWalkTheGroupAndReturnGoesBack() {
        openTest(R.id.btn_quality_vision, 1);
        assertEquals(51, current());
        assertEquals(it.dmd.rcd.nvtests.fixpoint.Fragment.class, fragment().getClass());

        swipeToNext();
        // The next test after 51 is 20, the Worth test.
        assertEquals(20, current());
        assertEquals(it.dmd.rcd.nvtests.worth.Fragment.class, fragment().getClass());

        swipeToPrevious();
        // The swipe back from test 51, the group's first, wraps to test 18, the Amsler grid in
        // slot 13, and a swipe forward from there returns to 51.
        swipeToPrevious();
        assertEquals(18, current());
        assertEquals(it.dmd.rcd.nvtests.amsler.Fragment.class, fragment().getClass());

        swipeToNext();
        assertEquals(51, current());

        tests.findViewById(R.id.returnButton).performClick();
        assertTrue(tests.isFinishing());

        // The menu's page is the first child of the content view, and its first child is the back
        // button carrying R.string.near_back.
        ViewGroup page = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(menu.getString(R.string.near_back), ((Button) page.getChildAt(0)).getText().toString());
        page.getChildAt(0).performClick();
        assertTrue(menu.isFinishing());
    }
}
