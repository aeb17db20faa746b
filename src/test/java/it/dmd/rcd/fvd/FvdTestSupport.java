package it.dmd.rcd.fvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.dmd.rcd.AppHost;
import it.dmd.rcd.R;
import it.dmd.rcd.activity.ActivitiesManager;
import it.dmd.rcd.activity.MainActivity;
import it.dmd.rcd.activity.far.FVDRemoteControlActivity;
import it.dmd.rcd.connection.BroadcastListener;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.connection.CryptoSocket;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.rcdtests.TestsManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.FvdStandIn;

/**
 * Shared test support for the FVD areas: the stand-in started in-process on the host of the system
 * property fvd.host (default 127.0.0.1), a Wi-Fi that reports that host, MainActivity started
 * directly (behind the licence) and connected through the app's own discovery and link, and the
 * remote control opened. Use:
 *
 * <pre>
 *   fvd = FvdTestSupport.start();                    // in @Before; or start(d -&gt; d.setVerCheck(false))
 *   fvd.waitConnected();
 *   FVDRemoteControlActivity remote = fvd.openRemote();
 *   Fragment screen = fvd.selectTest(52);            // any id listed under "Tests" in the data files
 *   fvd.clearMessages(); ...click...; fvd.waitForMessage("\"Up\"");
 *   fvd.stop();                                       // in @After
 * </pre>
 */
public class FvdTestSupport
{
    /** Time-out of every wait, long enough for the app's 3 s discovery delay on a slow machine. */
    public static final long TIMEOUT_MILLIS = 20000;

    public final FvdStandIn device = new FvdStandIn();
    public ActivityController<MainActivity> main;
    public ActivityController<FVDRemoteControlActivity> remote;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    public static String host()
    {
        return System.getProperty("fvd.host", "127.0.0.1");
    }

    public static FvdTestSupport start()
    {
        return start(d -> { });
    }

    /**
     * Resets the app's singletons, makes the Wi-Fi report the host, starts MainActivity and then the
     * stand-in (settings applied before its start).
     */
    public static FvdTestSupport start(Consumer<FvdStandIn> settings)
    {
        FvdTestSupport s = new FvdTestSupport();
        resetApp();
        s.device.setHost(host());
        settings.accept(s.device);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> s.players.add(shadow));
        // The home screen comes first: the device's answers need a screen on top.
        try {
            AppHost.reportWifi(host(), "FVD-TEST");
            s.main = Robolectric.buildActivity(MainActivity.class).setup();
            ActivitiesManager.getInstance().setFirstActivity(s.main.get());
            s.device.start();
        } catch (Exception e) {
            throw new AssertionError("FVD stand-in did not start", e);
        }
        return s;
    }

    /** Stops the stand-in and drops what the app keeps in its singletons. */
    public void stop()
    {
        resetApp();
        device.stop();
    }

    /**
     * Clears the listeners first (so that no late callback reaches the next test's screens), then
     * closes the app's link and gives Far, Near and ActivitiesManager fresh instances. The discovery
     * threads of earlier tests keep their UDP socket: any that a shutdown stopped listens again (a
     * new one then cannot bind that address and ends), and a field that points at an ended one is
     * cleared, so that the next home screen starts another.
     */
    public static void resetApp()
    {
        Far.getInstance().getStackListener().clear();
        Near.getInstance().getStackListener().clear();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof BroadcastListener && t.isAlive())
                ((AtomicBoolean) read(t, "runStatus")).set(true);
        BroadcastListener listener = (BroadcastListener) read(ConnectionManager.getInstance(), "bcastListener");
        if (listener != null && !listener.isAlive())
            write(ConnectionManager.getInstance(), "bcastListener", null);
        dropFarConnection();
        renew(Far.class);
        renew(Near.class);
        renew(ActivitiesManager.class);
    }

    private static void dropFarConnection()
    {
        CryptoSocket socket = (CryptoSocket) read(ConnectionManager.getInstance(), "farVisionConnection");
        if (socket != null) {
            socket.stopService();
            write(ConnectionManager.getInstance(), "farVisionConnection", null);
        }
    }

    private static void renew(Class<?> singleton)
    {
        try {
            Constructor<?> c = singleton.getDeclaredConstructor();
            c.setAccessible(true);
            Field f = singleton.getDeclaredField("theInstance");
            f.setAccessible(true);
            f.set(null, c.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object read(Object o, String field)
    {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void write(Object o, String field, Object value)
    {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The raw resource id of each sound the app played. */
    public List<Integer> sounds()
    {
        List<Integer> ids = new ArrayList<>();
        for (ShadowMediaPlayer p : players)
            if (p.getState() == ShadowMediaPlayer.State.STARTED || p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)
                ids.add(p.getSourceResId());
        return ids;
    }

    /* Waiting ---------------------------------------------------------------*/
    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, failing after TIMEOUT_MILLIS. */
    public static void waitUntil(String what, BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("Timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                fail("Interrupted waiting for " + what);
            }
        }
    }

    /** Waits until the app's link to the stand-in is up and the home screen was told. */
    public void waitConnected()
    {
        waitUntil("the FVD connection", () -> {
            // A beacon of an earlier stand-in may have made a link that never opened: drop it.
            CryptoSocket socket = (CryptoSocket) read(ConnectionManager.getInstance(), "farVisionConnection");
            if (socket != null && !socket.isActive() && (Integer) read(socket, "port") != device.getPort())
                dropFarConnection();
            return ConnectionManager.getInstance().isFVDconnected() && Far.getInstance().isConnected();
        });
    }

    /** Waits for a message at the stand-in that contains the text; returns it. */
    public String waitForMessage(String contains)
    {
        String[] found = new String[1];
        waitUntil("a message with " + contains + " at the FVD", () ->
                (found[0] = device.waitForMessage(contains, 20)) != null);
        return found[0];
    }

    public void clearMessages()
    {
        device.clearReceived();
    }

    /* Screens ---------------------------------------------------------------*/
    public MainActivity home()
    {
        return main.get();
    }

    /**
     * Taps the FVD button of the home screen, follows the started activity, and waits until the
     * remote shows (its root container turns visible when the first test's model reaches it).
     */
    public FVDRemoteControlActivity openRemote()
    {
        home().findViewById(android.R.id.content).findViewWithTag("fvd").performClick();
        Intent intent = shadowOf(home()).getNextStartedActivity();
        assertNotNull("the home screen started no activity", intent);
        assertEquals(FVDRemoteControlActivity.class.getName(), intent.getComponent().getClassName());
        remote = Robolectric.buildActivity(FVDRemoteControlActivity.class, intent).setup();
        waitUntil("the remote control to show", () ->
                remote.get().findViewById(R.id.ll_root_container).getVisibility() == View.VISIBLE);
        return remote.get();
    }

    /** The test screen in fragment_container of the remote. */
    public Fragment currentScreen()
    {
        return remote.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Picks a test through the remote as a user does: the exam switch and the group button that list
     * it in the data ("Tests"), then its button in the test strip. Waits until its screen shows.
     */
    public Fragment selectTest(int testId)
    {
        String id = String.valueOf(testId);
        int[] eg = findGroup(id);
        FVDRemoteControlActivity rc = remote.get();
        View content = rc.findViewById(android.R.id.content);
        if (Far.getInstance().getCurrentExaminationTypeIndex() != eg[0]) {
            while (Far.getInstance().getCurrentExaminationTypeIndex() != eg[0]) {
                clearMessages();
                content.findViewWithTag("dx").performClick();
                waitForMessage("\"Group\":\"" + Far.getInstance().getCurrentExaminationTypeIndex() + ":");
            }
            waitForStrip(eg[0] + ":" + Far.getInstance().getCurrentGroupIndex());
        }
        if (Far.getInstance().getCurrentGroupIndex() != eg[1] || !Far.getInstance().getTests().contains(id)) {
            clearMessages();
            content.findViewWithTag(String.valueOf(eg[1])).performClick();
            waitForStrip(eg[0] + ":" + eg[1]);
        }
        rc.findViewById(Far.getInstance().getTests().indexOf(id)).performClick();
        Class<?> screen = TestsManager.getFragmentClassForFVD(testId);
        waitUntil("the screen of test " + id, () -> Far.getInstance().getCurrentTestId() == testId
                && currentScreen() != null && currentScreen().getClass() == screen);
        return currentScreen();
    }

    /** Waits for the first test of a new strip, which the remote selects once it has built the strip. */
    private void waitForStrip(String examGroup)
    {
        waitUntil("the test strip of " + examGroup, () ->
                device.waitForMessage(m -> m.contains("\"Group\":\"" + examGroup + "\",\"Test\""), 20) != null);
    }

    /** The group that lists the test: the current one if it does, else one of the current exam. */
    private int[] findGroup(String id)
    {
        JsonObject tests = device.getState().getAsJsonObject("Tests");
        int[] current = {Far.getInstance().getCurrentExaminationTypeIndex(), Far.getInstance().getCurrentGroupIndex()};
        int[] found = null;
        int best = -1;
        for (Map.Entry<String, JsonElement> e : tests.entrySet()) {
            String[] eg = e.getKey().split(":");
            int[] here = {Integer.parseInt(eg[0]), Integer.parseInt(eg[1])};
            int score = (here[0] == current[0] ? 2 : 0) + (here[1] == current[1] ? 1 : 0);
            for (JsonElement t : e.getValue().getAsJsonArray()) {
                if (t.getAsString().equals(id) && score > best) {
                    found = here;
                    best = score;
                }
            }
        }
        assertNotNull("no group of the FVD data lists test " + id, found);
        return found;
    }
}
