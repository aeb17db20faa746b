package it.dmd.rcd.activity.eyetablet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import it.dmd.rcd.R;
import it.dmd.rcd.util.DistributorManager;

/**
 * Drives the near-vision tests as a user does: the menu as MainActivity starts it, a group button,
 * a test icon, then gestures on the test screen.
 */
public abstract class NearTestsBase {

    protected NearVisionTestsActivity menu;
    protected TestsActivity tests;

    @After
    public void resetDistributor() {
        DistributorManager.getInstance().setCurrentDistributor(DistributorManager.IDD_DMD);
    }

    /** Opens the menu the way MainActivity's near button does. */
    protected NearVisionTestsActivity openMenu() {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NearVisionTestsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        menu = Robolectric.buildActivity(NearVisionTestsActivity.class, i).setup().get();
        idle();
        return menu;
    }

    protected void pickGroup(int buttonId) {
        menu.findViewById(buttonId).performClick();
        idle();
    }

    protected View icon(int slot) {
        return menu.findViewById(menu.getResources().getIdentifier("nvt" + slot, "id", menu.getPackageName()));
    }

    /** Taps icon nvt<slot> and follows the activity that it starts. */
    protected TestsActivity openTest(int buttonId, int slot) {
        if (menu == null)
            openMenu();
        pickGroup(buttonId);
        icon(slot).performClick();
        idle();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(TestsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<TestsActivity> c = Robolectric.buildActivity(TestsActivity.class, started);
        tests = c.setup().get();
        idle();
        return tests;
    }

    protected int current() {
        return tests.getNearVisionTestsModel().getCurrentTest();
    }

    protected Fragment fragment() {
        return tests.getSupportFragmentManager().findFragmentById(R.id.rl_disegno);
    }

    protected View screen() {
        return fragment().getView();
    }

    /** First child of the test's drawing area rl. */
    protected View drawer() {
        return ((ViewGroup) screen().findViewById(R.id.rl)).getChildAt(0);
    }

    protected void gesture(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = 600, y = 400;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        idle();
    }

    protected void tap() { gesture(screen(), 0, 0); }
    protected void swipeToNext() { gesture(screen(), -300, 0); }
    protected void swipeToPrevious() { gesture(screen(), 300, 0); }

    /** Draws a view at the size of the screen, as the tablet does, and returns the canvas. */
    protected Canvas render(View v) {
        Bitmap b = Bitmap.createBitmap(800, 1280, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 800, 1280);
        v.draw(c);
        return c;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
