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
import it.dmd.rcd.device.DeviceManager;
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
        DeviceManager.getInstance().setHW(); // as MainActivity.onCreate does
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

    /** A touch from (x, y) moved by (dx, dy), lifted, on the test's screen. */
    protected void gesture(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** Gestures start near the screen's edge, outside Amsler's drawing area. */
    protected void gesture(View v, float dx, float dy) {
        gesture(v, dx < 0 ? DeviceManager.getInstance().getX() - 10 : 10, DeviceManager.getInstance().getY() / 2f, dx, dy);
    }

    protected void tap() { gesture(screen(), 0, 0); }
    protected void swipeToNext() { gesture(screen(), -150, 0); }
    protected void swipeToPrevious() { gesture(screen(), 150, 0); }

    /** Draws a view at the size of the screen, as the tablet does, and returns the canvas. */
    protected Canvas render(View v) {
        int w = DeviceManager.getInstance().getX(), h = DeviceManager.getInstance().getY();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        v.draw(c);
        return c;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
