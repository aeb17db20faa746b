package it.dmd.rcd.rcdtests.fvd;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import it.dmd.rcd.R;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.FarDeviceListener;
import it.dmd.rcd.fvd.FvdTestSupport;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests of the FVD test screens (rcdtests/fvd): each opens a test from the remote
 * control against the FVD stand-in, presses the screen's controls and checks that the command
 * reached the device and that the screen shows the model that the device answered with.
 */
public abstract class FvdScreenTests
{
    protected FvdTestSupport fvd;
    /** The data models that reached the app. */
    private final AtomicInteger models = new AtomicInteger();

    @Before
    public void connect()
    {
        fvd = FvdTestSupport.start();
        fvd.waitConnected();
        fvd.openRemote();
        Far.getInstance().getStackListener().push(new FarDeviceListener() {
            public void newDataModelReceived(JSONObject data) { models.incrementAndGet(); }
            public void connectionStateChanged(boolean isConnected) { }
            public void testListChanged() { }
            public void groupListChanged() { }
            public void examListChanged() { }
            public void setupHasChanged() { }
        });
    }

    @After
    public void disconnect()
    {
        fvd.stop();
    }

    /**
     * Opens the test from the remote; returns its screen. The group that lists it is chosen first,
     * waiting until the model of the test that the remote then selects by itself was shown: a model
     * still on its way when the test is picked would be shown by the new screen (the remote builds
     * the screen of the current test id, whichever model it is given).
     */
    protected View open(int testId)
    {
        JsonObject tests = fvd.device.getState().getAsJsonObject("Tests");
        int group = 0;
        while (!tests.getAsJsonArray("0:" + group).contains(new JsonPrimitive(testId)))
            group++;
        if (Far.getInstance().getCurrentGroupIndex() != group)
            settle(fvd.remote.get().findViewById(android.R.id.content).findViewWithTag(String.valueOf(group)));
        return fvd.selectTest(testId).getView();
    }

    /**
     * Presses a control of the screen and waits until the device got the command (JSON text) and
     * the model that it answered with reached the screen.
     */
    protected void press(View control, String command)
    {
        fvd.clearMessages();
        settle(control);
        fvd.waitForMessage(command);
    }

    /** Presses a button and waits until the model that the device answers with reached the screen. */
    private void settle(View button)
    {
        int before = models.get();
        button.performClick();
        shows("the model that the device answers with", () -> models.get() > before);
        FvdTestSupport.idle();
    }

    protected void press(View screen, int id, String command)
    {
        press(screen.findViewById(id), command);
    }

    /** The value button (VA, contrast, frequency) of the given index in a strip of the screen. */
    protected static View valueButton(View screen, int strip, int index)
    {
        return ((ViewGroup) ((ViewGroup) screen.findViewById(strip)).getChildAt(0)).getChildAt(index);
    }

    /** Waits until the screen shows what the device answered. */
    protected static void shows(String what, BooleanSupplier condition)
    {
        FvdTestSupport.waitUntil(what, condition);
    }

    protected static String text(View screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether the view has the given drawable as background. */
    protected static boolean background(View v, int drawable)
    {
        Drawable bg = v.getBackground();
        Resources r = v.getResources();
        return bg != null && bg.getConstantState() == r.getDrawable(drawable).getConstantState();
    }

    /** Whether the control is marked as chosen (blue border). */
    protected static boolean marked(View v)
    {
        return background(v, R.drawable.button_rounded_border_blue_bg_white)
                || background(v, R.drawable.button_rounded_border_blue_bg_black);
    }

    protected static boolean marked(View screen, int id)
    {
        return marked(screen.findViewById(id));
    }

    /** The colour at the centre of the image that the view shows. */
    protected static int centre(View screen, int id)
    {
        return centre(((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap());
    }

    /** The colour at the centre of an image of the app's assets. */
    protected static int centre(View screen, String asset) throws IOException
    {
        return centre(BitmapFactory.decodeStream(screen.getContext().getAssets().open(asset)));
    }

    private static int centre(Bitmap b)
    {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
