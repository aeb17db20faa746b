package it.dmd.rcd.activity.eyetablet;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's legacy graphics (the only one that runs on Arm and x86 alike) measures no glyphs:
 * getTextBounds leaves an empty rectangle, and the Drawers that grow a font until its glyphs reach a
 * height in pixels would never stop. Here a glyph is 0.7 of the text size tall and 0.6 wide.
 */
@Implements(Paint.class)
public class TextBoundsPaint extends ShadowPaint {

    @Implementation
    protected void getTextBounds(String text, int start, int end, Rect bounds) {
        measure(end - start, bounds);
    }

    @Implementation
    protected void getTextBounds(char[] text, int index, int count, Rect bounds) {
        measure(count, bounds);
    }

    private void measure(int count, Rect bounds) {
        int h = Math.round(getTextSize() * 0.7f);
        bounds.set(0, -h, Math.round(count * getTextSize() * 0.6f), 0);
    }
}
