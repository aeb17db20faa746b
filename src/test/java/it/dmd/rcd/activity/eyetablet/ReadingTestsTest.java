/*
 * Robolectric tests of the Reading group: the reading chart, the newspaper pages and the everyday
 * items shown in pairs. Each test opens a slot with openTest, then checks labels, drawn text,
 * drawable resource ids and maximum widths converted from millimetres. Swipes between the everyday
 * items go through test ids in pairs, forward by two and back through the twin of the pair before.
 * The local drawnText joins with spaces so single words inside the chart's paragraphs can be
 * found.
 */
package it.dmd.rcd.activity.eyetablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.dmd.rcd.R;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.Utility;

/** The reading chart, the newspaper pages and the everyday items in pairs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsPaint.class)
public class ReadingTestsTest extends NearTestsBase {

    /**
     * Joins drawn strings with a space, so "ophthalmology" is found inside a paragraph;
     * MeasurementTestsTest's version uses '|' for whole labels instead.
     */
    private static String drawnText(Canvas c) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < shadowOf(c).getTextHistoryCount(); i++)
            sb.append(shadowOf(c).getDrawnTextEvent(i).text).append(' ');
        return sb.toString();
    }

    @Test
    public void readingChartDrawsItsParagraphsThenScrollsAsOneImage() {
        openTest(R.id.btn_reading, 1);
        assertEquals(100, current());
        // The chart labels its two reading distances, 40 cm and 65 cm.
        assertEquals("40 cm", ((TextView) screen().findViewById(R.id.d_dx)).getText().toString());
        assertEquals("65 cm", ((TextView) screen().findViewById(R.id.d_sx)).getText().toString());

        ScrollView scroll = screen().findViewById(R.id.scrollView);
        // The scroll view's child already has a height after setup, so layout has run before it is
        // drawn here.
        assertTrue("the chart fills the scroll view", scroll.getChildAt(0).getHeight() > 0);
        String text = drawnText(render(scroll.getChildAt(0)));
        assertTrue(text, text.contains("ophthalmology"));
        assertTrue(text, text.contains("dilated"));
        // The chart carries acuity labels, among them 0.4 and 0.63.
        assertTrue(text, text.contains("0.4") && text.contains("0.63"));

        // the first draw reported the chart's height: the chart is now one image of that height
        ImageView chart = (ImageView) scroll.getChildAt(0);
        // The image's intrinsic height must be positive.
        assertTrue(chart.getDrawable().getIntrinsicHeight() > 0);
    }

    @Test
    public void readingChartOfDistributor26IsItsImage() {
        DistributorManager.getInstance().setCurrentDistributor(26);
        openTest(R.id.btn_reading, 1);
        // For distributor 26 the chart is the drawable in iv_nvread_rod.
        assertNotNull(((ImageView) screen().findViewById(R.id.iv_nvread_rod)).getDrawable());
    }

    @Test
    public void newspaperPagesShowAtTheirPrintedWidth() {
        openTest(R.id.btn_reading, 2);
        assertEquals(it.dmd.rcd.nvtests.newspaper.Fragment.class, fragment().getClass());
        for (int id : new int[]{R.id.image1, R.id.image2}) {
            ImageView page = screen().findViewById(id);
            assertNotNull(page.getDrawable());
            // Both newspaper pages are limited to 147 mm in pixels.
            assertEquals(Utility.millimetersInPx(147), page.getMaxWidth());
        }
        swipeToNext();
        // The swipe forward from the newspaper reaches test 102, the first everyday pair.
        assertEquals(102, current());
    }

    @Test
    public void everydayItemsComeInPairsAndSwipesSkipTheTwin() {
        openTest(R.id.btn_reading, 3);
        assertEquals(102, current());
        ImageView phone = screen().findViewById(R.id.image1);
        assertEquals(R.drawable.phone, shadowOf(phone.getDrawable()).getCreatedFromResId());
        assertEquals(Utility.millimetersInPx(45f), phone.getMaxWidth());

        swipeToNext();
        // Forward from 102 goes to 104 and then to 106, skipping the odd twins 103 and 105.
        assertEquals(104, current());
        assertEquals(R.drawable.pil, shadowOf(((ImageView) screen().findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bustimetable, shadowOf(((ImageView) screen().findViewById(R.id.image2)).getDrawable()).getCreatedFromResId());

        swipeToNext();
        assertEquals(106, current());
        assertEquals(R.drawable.music, shadowOf(((ImageView) screen().findViewById(R.id.image2)).getDrawable()).getCreatedFromResId());

        // back from the first of a pair lands on the twin of the pair before, showing the same items
        swipeToPrevious();
        // Back from 106 lands on 105, which shows the same items as 104; back again gives 103,
        // which shows the phone like 102, and then 101.
        assertEquals(105, current());
        assertEquals(R.drawable.pil, shadowOf(((ImageView) screen().findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
        swipeToPrevious();
        assertEquals(103, current());
        assertEquals(R.drawable.phone, shadowOf(((ImageView) screen().findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
        swipeToPrevious();
        assertEquals(101, current());
    }
}
