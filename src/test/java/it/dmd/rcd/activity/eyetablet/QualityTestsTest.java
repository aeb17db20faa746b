/*
 * Robolectric tests of the Quality of vision group. Each test opens a slot with openTest, then
 * checks the shapes, text and sizes recorded when drawer() is drawn into a shadow canvas, or the
 * text views and image sizes of the screen. Taps move to the next view of a test, horizontal
 * swipes to the next test, and vertical swipes on the Ishihara test to another group of plates. A
 * table-driven test walks eight binocular tests in order, comparing the '|'-joined text from
 * MeasurementTestsTest.drawnText before and after a tap.
 */
package it.dmd.rcd.activity.eyetablet;

import static it.dmd.rcd.activity.eyetablet.MeasurementTestsTest.drawnText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import it.dmd.rcd.R;
import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.util.SharedPreferencesManager;
import it.dmd.rcd.util.Utility;

/** The Quality of vision group. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsPaint.class)
public class QualityTestsTest extends NearTestsBase {

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    @Test
    public void fixationPointIsAThreeMillimetreDotInTheMiddle() {
        openTest(R.id.btn_quality_vision, 1);
        ShadowCanvas.CirclePaintHistoryEvent dot = shadowOf(render(drawer())).getDrawnCircle(0);
        // The dot's radius is half of 3 mm in pixels, passed through Utility.approximate, and it
        // is centred on half the device's width and height.
        assertEquals(Utility.approximate(Utility.millimetersInPx(3f) / 2), dot.radius, 0.01);
        assertEquals(DeviceManager.getInstance().getX() / 2, dot.centerX, 0.01);
        assertEquals(DeviceManager.getInstance().getY() / 2, dot.centerY, 0.01);
        assertEquals(Color.WHITE, dot.paint.getColor());
    }

    @Test
    public void worthShowsDiamondTwoCrossesAndCircleAtTheirSize() {
        openTest(R.id.btn_quality_vision, 2);
        assertEquals(20, current());
        Canvas c = render(drawer());
        // One path, four rectangles and one white circle are recorded for the diamond, the crosses
        // and the circle.
        assertEquals(1, shadowOf(c).getPathPaintHistoryCount());
        assertEquals(4, shadowOf(c).getRectPaintHistoryCount());
        ShadowCanvas.CirclePaintHistoryEvent white = shadowOf(c).getDrawnCircle(0);
        assertEquals(Utility.millimetersInPx(3.0F) / 2, white.radius, 0.01);
        assertEquals(Color.WHITE, white.paint.getColor());
        // The circle's centre x is 0 and its y is positive in the coordinates of its draw call.
        assertEquals(0, white.centerX, 0.01);
        assertTrue(white.centerY > 0);
        // no tap changes it
        tap();
        // After a tap the chart is still drawn with a single circle.
        assertEquals(1, shadowOf(render(drawer())).getCirclePaintHistoryCount());
    }

    @Test
    public void anaglyphTableShowsAtItsPrintedWidth() {
        openTest(R.id.btn_quality_vision, 3);
        assertEquals(110, current());
        ImageView table = screen().findViewById(R.id.image);
        assertNotNull(table.getDrawable());
        // The table's maximum width is 140 mm in pixels.
        assertEquals(Utility.millimetersInPx(140), table.getMaxWidth());
    }

    @Test
    public void binocularTestsCountTheirViewsAndATapShowsTheNext() {
        // slot, test, fragment, counter, counter after a tap ("" = no counter, the tap changes nothing)
        Object[][] cases = {
                {4, 43, it.dmd.rcd.nvtests.crossmkh.Fragment.class, "", ""},
                {5, 44, it.dmd.rcd.nvtests.indicator.Fragment.class, "1/3|", "2/3|"},
                {6, 37, it.dmd.rcd.nvtests.coincidence.Fragment.class, "1/2|", "2/2|"},
                {7, 41, it.dmd.rcd.nvtests.stereotriangle.Fragment.class, "1/4|12'|", "2/4|12'|"},
                {8, 42, it.dmd.rcd.nvtests.stereobalance.Fragment.class, "1/4|12'|", "2/4|12'|"},
                {9, 58, it.dmd.rcd.nvtests.crossmkh.Fragment.class, "", ""},
                {10, 56, it.dmd.rcd.nvtests.malletoxo.Fragment.class, "1/4|", "2/4|"},
                {11, 46, it.dmd.rcd.nvtests.osterbergst.Fragment.class, "1/4|", "2/4|"},
        };
        // Only slot 4 is opened; the rows of cases are reached by swiping, so they must stay in
        // the group's order, and the swipe after the last row lands on test 17.
        openTest(R.id.btn_quality_vision, 4);
        for (Object[] k : cases) {
            assertEquals(k[1], current());
            assertEquals(k[2], fragment().getClass());
            Canvas before = render(drawer());
            // An empty expected string means no text is drawn; "1/4|12'|" means the counter then a
            // second label.
            assertEquals("test " + k[1], k[3], drawnText(before));
            // Every test must draw at least one rectangle or path.
            assertTrue("test " + k[1], shadowOf(before).getRectPaintHistoryCount() + shadowOf(before).getPathPaintHistoryCount() > 0);
            tap();
            assertEquals("test " + k[1], k[4], drawnText(render(drawer())));
            swipeToNext();
        }
        assertEquals(17, current());
    }

    @Test
    public void stereoTestsCentreTheirFortyMillimetreFrame() {
        // The preference is written with commit before the test opens, so the fragment finds the
        // frame setting when it first draws.
        SharedPreferencesManager.getInstance().sp.edit().putString("frame", "true").commit();
        int side = Utility.millimetersInPx(40);
        openTest(R.id.btn_quality_vision, 7);
        for (int test : new int[]{41, 42}) {
            assertEquals(test, current());
            ShadowCanvas.RectPaintHistoryEvent frame = shadowOf(render(drawer())).getDrawnRect(0);
            // The first rectangle must be 40 mm wide and centred on the screen, to within one
            // pixel.
            assertEquals("test " + test, side, frame.right - frame.left, 1);
            assertEquals("test " + test, DeviceManager.getInstance().getX() / 2f, (frame.left + frame.right) / 2, 1);
            assertEquals("test " + test, DeviceManager.getInstance().getY() / 2f, (frame.top + frame.bottom) / 2, 1);
            swipeToNext();
        }
    }

    @Test
    public void ishiharaTapsToTheNextPlateAndSwipesUpOrDownAGroup() {
        openTest(R.id.btn_quality_vision, 12);
        assertEquals(17, current());
        // The first plate belongs to group 1; a tap moves to plate 2, which starts group 2.
        assertEquals("Plate 1 / 25", text(R.id.plate_n));
        assertEquals("Group 1", text(R.id.group_n));
        assertEquals("< 50 cm", text(R.id.tv_L));
        assertEquals("1/1", text(R.id.tv_R));
        ImageView plate = screen().findViewById(R.id.image);
        // The plate is sized at 67.8 mm in pixels.
        assertEquals(Utility.millimetersInPx(67.8f), plate.getDrawable().getIntrinsicWidth());

        tap();
        assertEquals("Plate 2 / 25", text(R.id.plate_n));
        assertEquals("Group 2", text(R.id.group_n));
        assertEquals("1/4", text(R.id.tv_R));

        // A vertical gesture starts at x = 10 with no horizontal movement, so it changes the group
        // of plates and leaves the current test at 17; moving up from group 2 reaches group 3 at
        // plate 6.
        gesture(screen(), 0, -150);
        assertEquals("Plate 6 / 25", text(R.id.plate_n));
        assertEquals("Group 3", text(R.id.group_n));
        tap();
        assertEquals("2/4", text(R.id.tv_R));

        gesture(screen(), 0, 150);
        gesture(screen(), 0, 150);
        gesture(screen(), 0, 150);
        // Three downward gestures end on plate 22 in group 7.
        assertEquals("Plate 22 / 25", text(R.id.plate_n));
        assertEquals("Group 7", text(R.id.group_n));
        assertEquals(17, current());
    }

    @Test
    public void amslerGridTakesFingerMarksAndATapOutsideShowsTheNextGrid() {
        openTest(R.id.btn_quality_vision, 13);
        assertEquals(18, current());
        ViewGroup rl = screen().findViewById(R.id.rl);
        // Child 0 of rl draws the grid and child 1 is the layer that holds finger marks.
        View paint = rl.getChildAt(1);
        assertTrue(drawnText(render(drawer())).contains("|1/3|"));

        // a finger stroke inside the middle three fifths marks the grid
        gesture(screen(), DeviceManager.getInstance().getX() / 2f, DeviceManager.getInstance().getY() / 2f, 20, 30);
        // The shadow canvas records draw calls, not pixels, so a small bitmap is enough to see
        // whether the marks layer draws a red path.
        Canvas marks = new Canvas(android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888));
        paint.draw(marks);
        assertTrue(shadowOf(marks).hasDrawnPath());
        assertEquals(Color.RED, shadowOf(marks).getDrawnPathPaint(0).getColor());
        // A stroke inside the grid does not advance the counter.
        assertTrue(drawnText(render(drawer())).contains("|1/3|"));

        // a tap beside the drawing area shows the next grid, with no marks
        tap();
        assertTrue(drawnText(render(drawer())).contains("|2/3|"));
        Canvas clean = new Canvas(android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888));
        rl.getChildAt(1).draw(clean);
        // The cleared layer passes either by drawing no path or by drawing an empty one.
        assertTrue(!shadowOf(clean).hasDrawnPath() || shadowOf(clean).getDrawnPath(0).isEmpty());
    }
}
