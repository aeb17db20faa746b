/*
 * Robolectric tests of the Measurements group in the near-vision menu. Each test opens a slot
 * through NearTestsBase.openTest, checks the current test id and its fragment class, then reads
 * the screen. What it reads is text views, image maximum widths converted from millimetres with
 * Utility.millimetersInPx, or the text and lines recorded when drawer() is drawn into a shadow
 * canvas. Taps turn pages or reshuffle a chart, and horizontal swipes move to the neighbouring
 * test. drawnText joins drawn strings with '|' so checks can match whole labels, and
 * QualityTestsTest imports it for the same purpose.
 */
package it.dmd.rcd.activity.eyetablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.dmd.rcd.R;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.Utility;

/** The Measurements group. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsPaint.class)
public class MeasurementTestsTest extends NearTestsBase {

    /**
     * Appends every drawn string in draw order, each followed by '|': drawing "1/2" then "N" gives
     * "1/2|N|", and a canvas with no text gives "". Checks such as contains("|40 cm|") then match
     * a whole label, not part of a longer one.
     */
    static String drawnText(Canvas c) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < shadowOf(c).getTextHistoryCount(); i++)
            sb.append(shadowOf(c).getDrawnTextEvent(i).text).append('|');
        return sb.toString();
    }

    /**
     * tv_info holds the page counter, such as "1/6".
     */
    private String info() {
        return ((TextView) screen().findViewById(R.id.tv_info)).getText().toString();
    }

    private ImageView image() {
        return screen().findViewById(R.id.image);
    }

    @Test
    public void amplitudeOfAccommodationShowsItsText() {
        openTest(R.id.btn_measurement, 15);
        // Slot 15 of this group opens test 109.
        assertEquals(109, current());
        assertEquals(menu.getString(R.string.Amplitude_of_accommodation), ((TextView) screen().findViewById(R.id.tv_title)).getText().toString());
        WebView web = screen().findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("focusing light"));
        // The web view is laid out 60 mm wide in pixels.
        assertEquals(Utility.millimetersInPx(60f), web.getLayoutParams().width);
        // A single-page test leaves the page counter hidden.
        assertEquals(View.INVISIBLE, screen().findViewById(R.id.tv_info).getVisibility());
    }

    @Test
    public void amplitudeOfAccommodationOfDistributor26HasTwoPagesThatATapTurns() {
        // Distributor 26 gives this test two pages and another title; the base class resets the
        // distributor after each test so this choice does not leak.
        DistributorManager.getInstance().setCurrentDistributor(26);
        openTest(R.id.btn_measurement, 15);
        assertEquals("1/2", info());
        tap();
        assertEquals("2/2", info());
        assertEquals("Test 20 e 21", ((TextView) screen().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void optotypeChartsDrawOneRowPerAcuityAndATapReshuffles() {
        // slots 4 to 8: TSNELLEN, TNUMERI, TCLAND, TEALBI, TKOLT, each from its own characters
        int[] ids = {0, 3, 6, 5, 50};
        // ids[t] is the test expected at step t and chars[t] the characters its rows may use; the
        // two arrays must stay the same length and in the group's order.
        String[] chars = {"CDEFHKNPRUVZ", "23456789", "01234567", "ABCD", "ABCD"};
        openTest(R.id.btn_measurement, 4);
        for (int t = 0; t < ids.length; t++) {
            assertEquals(ids[t], current());
            assertEquals(it.dmd.rcd.nvtests.ottotipi.Fragment.class, fragment().getClass());
            Canvas c = render(drawer());
            String rows = "";
            for (int i = 0; i < shadowOf(c).getTextHistoryCount(); i++) {
                String s = shadowOf(c).getDrawnTextEvent(i).text;
                // Only strings of exactly nine characters count as chart rows; spaces are removed
                // before every remaining character is checked against the test's allowed set.
                if (s.length() == 9) {
                    rows += s;
                    for (char ch : s.replace(" ", "").toCharArray())
                        assertTrue("test " + ids[t] + ": " + s, chars[t].indexOf(ch) >= 0);
                }
            }
            // Ten rows of nine characters make 90, so a missing, extra or longer row changes the
            // length.
            assertEquals("test " + ids[t] + " rows", 10 * 9, rows.length());
            String labels = drawnText(c);
            // Each chart must show both distance labels and the acuity range from 0.1 to 1.6 as
            // whole labels.
            assertTrue(labels, labels.contains("|40 cm|") && labels.contains("|65 cm|") && labels.contains("|0.1|") && labels.contains("|1.6|"));

            tap();
            String again = "";
            Canvas c2 = render(drawer());
            for (int i = 0; i < shadowOf(c2).getTextHistoryCount(); i++)
                if (shadowOf(c2).getDrawnTextEvent(i).text.length() == 9)
                    again += shadowOf(c2).getDrawnTextEvent(i).text;
            // A tap draws new rows, so the concatenated rows before and after must differ.
            assertNotEquals("test " + ids[t] + " reshuffled", rows, again);
            swipeToNext();
        }
        // A swipe past the last of the five charts reaches test 25.
        assertEquals(25, current());
    }

    @Test
    public void circularOptotypesReshuffleOnATap() {
        openTest(R.id.btn_measurement, 9);
        assertEquals(it.dmd.rcd.nvtests.circularopto.Fragment.class, fragment().getClass());
        View chart = drawer();
        String first = drawnText(render(chart));
        // The circular chart draws "@" symbols and acuity labels including 0.25 and 0.8.
        assertTrue(first, first.contains("@") && first.contains("0.25") && first.contains("0.8"));
        tap();
        // The tap replaces the drawing view with a new instance instead of redrawing the old one.
        assertNotSame(chart, drawer());
        assertTrue(drawnText(render(drawer())).contains("@"));
    }

    @Test
    public void redGreenTapsThroughItsSixImages() {
        openTest(R.id.btn_measurement, 3);
        assertEquals(10, current());
        assertEquals("1/6", info());
        assertNotNull(image().getDrawable());
        for (int i = 2; i <= 6; i++) {
            tap();
            assertEquals(i + "/6", info());
        }
        // After 6/6 a tap wraps back to the first image.
        tap();
        assertEquals("1/6", info());
        assertNotNull(image().getDrawable());
    }

    @Test
    public void balanceChartTapsToItsCompanionAndBack() {
        openTest(R.id.btn_measurement, 13);
        assertEquals(26, current());
        String chart = drawnText(render(drawer()));
        // Test 26 shows its half of a pair as "1/2"; a tap switches to test 62 ("2/2") with
        // another fragment class, and a second tap switches back.
        assertTrue(chart, chart.contains("N") && chart.contains("1/2"));

        tap();
        assertEquals(62, current());
        assertEquals(it.dmd.rcd.nvtests.circularoptobio.Fragment.class, fragment().getClass());
        String companion = drawnText(render(drawer()));
        assertTrue(companion, companion.contains("@") && companion.contains("2/2"));

        tap();
        assertEquals(26, current());
        assertEquals(it.dmd.rcd.nvtests.balance.Fragment.class, fragment().getClass());
    }

    @Test
    public void prismBalanceDrawsItsOptotypeRow() {
        openTest(R.id.btn_measurement, 14);
        assertEquals(118, current());
        String row = drawnText(render(drawer()));
        // Every listed character must appear somewhere in the drawn row.
        for (String ch : new String[]{"8", "6", "D", "@", "B", "0", "9"})
            assertTrue(row, row.contains(ch));
    }

    @Test
    public void gridTapsBetweenItsTwoTables() {
        openTest(R.id.btn_measurement, 2);
        assertEquals(28, current());
        Canvas a = render(drawer());
        assertTrue(drawnText(a).contains("1/2"));
        int linesA = shadowOf(a).getLinePaintHistoryCount();
        // Each table draws ten lines.
        assertEquals(10, linesA);

        tap();
        Canvas b = render(drawer());
        assertTrue(drawnText(b).contains("2/2"));
        assertEquals(10, shadowOf(b).getLinePaintHistoryCount());
        // The first line of the second table starts more than 0.1 px away from that of the first,
        // so the tap really draws the other table.
        assertNotEquals(shadowOf(a).getDrawnLine(0).startX, shadowOf(b).getDrawnLine(0).startX, 0.1);

        tap();
        assertTrue(drawnText(render(drawer())).contains("1/2"));
        assertEquals(28, current());
    }

    @Test
    public void imageTestsShowTheirTablesAtPrintedSizeAndTapThroughThem() {
        openTest(R.id.btn_measurement, 1);
        assertEquals(it.dmd.rcd.nvtests.duane.Fragment.class, fragment().getClass());
        assertNotNull(image().getDrawable());
        // Maximum widths are the printed sizes in millimetres converted to pixels: 26.2 mm here.
        assertEquals(Utility.millimetersInPx(26.2), image().getMaxWidth());

        // Swiping back from this first test of the group reaches test 33.
        swipeToPrevious();
        assertEquals(33, current());
        assertEquals("1/4", info());
        assertEquals(Utility.millimetersInPx(4.23), image().getMaxWidth());
        for (int i = 2; i <= 4; i++) {
            tap();
            assertEquals(i + "/4", info());
            assertNotNull(image().getDrawable());
        }
        // The last page has its own printed width of 20.3 mm, so the maximum width changes with
        // the page.
        assertEquals(Utility.millimetersInPx(20.3), image().getMaxWidth());

        // menu is already set, so openTest reuses the menu and builds a new TestsActivity.
        openTest(R.id.btn_measurement, 10);
        assertEquals(23, current());
        assertEquals("1/2", info());
        tap();
        assertEquals("2/2", info());
        assertNotNull(image().getDrawable());

        swipeToNext();
        assertEquals(35, current());
        assertEquals("1/2", info());
        tap();
        assertEquals("2/2", info());
        assertNotNull(image().getDrawable());

        swipeToNext();
        // Two swipes from test 23 go through test 35 to the clock test.
        assertEquals(it.dmd.rcd.nvtests.clock.Fragment.class, fragment().getClass());
        assertNotNull(image().getDrawable());
        assertEquals(Utility.millimetersInPx(28), image().getMaxWidth());
    }
}
