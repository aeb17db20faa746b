/*
 * Robolectric tests of the home screen, MainActivity. Each test reports a Wi-Fi state through
 * AppHost, starts the screen and checks the drawables and texts it shows for devices, Wi-Fi and
 * battery, the popups it opens and where its buttons lead. Battery states reach the screen as
 * sticky ACTION_BATTERY_CHANGED broadcasts. tearDown shuts down the ConnectionManager and closes
 * the activities ActivitiesManager tracks, so these singletons carry nothing into the next test.
 */
package it.dmd.rcd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import it.dmd.rcd.activity.ActivitiesManager;
import it.dmd.rcd.activity.LauncherActivity;
import it.dmd.rcd.activity.MainActivity;
import it.dmd.rcd.activity.eyetablet.NearVisionTestsActivity;
import it.dmd.rcd.connection.ConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @After
    public void tearDown() {
        ConnectionManager.getInstance().shutdown();
        ActivitiesManager.getInstance().closeAllActivities();
    }

    private static int image(MainActivity home, int id) {
        // Drawables are compared by the resource id Robolectric recorded when each was loaded,
        // since the images have no other identity to compare in a test.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDevicesAndTheWifiNetwork() throws Exception {
        // The address and network name reappear in the info text checked below.
        AppHost.reportWifi("127.0.1.1", "Clinic");
        MainActivity home = AppHost.start(MainActivity.class);

        // The far-device icon shows its disconnected state and the near one stays hidden.
        assertEquals(R.drawable.fvd_disconnected, image(home, R.id.iv_FVD_connection));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_NVD_connection).getVisibility());
        assertEquals(R.drawable.wifi_ok, image(home, R.id.wifi_state_image));
        assertEquals("Clinic", text(home.getWindow().getDecorView(), R.id.tv_WIFI_SSID));
        assertEquals(home.getString(R.string.RemotePanel), text(home.getWindow().getDecorView(), R.id.fvd));

        home.findViewById(R.id.wifi_state_image).performClick();
        AppHost.idle();
        // getLatestDialog returns the last dialog shown in this test, here the info popup that the
        // Wi-Fi icon opened.
        Dialog info = ShadowDialog.getLatestDialog();
        String message = text(info.getWindow().getDecorView(), R.id.tv_message);
        // Passing message as the failure text prints the whole popup text when any part is
        // missing.
        assertTrue(message, message.contains("Network WIFI:  \"Clinic\"") && message.contains("Ip address: 127.0.1.1")
                && message.contains("Version software: "));
        info.findViewById(R.id.btn_ok).performClick();
        AppHost.idle();
        assertFalse(info.isShowing());
    }

    @Test
    public void showsDisconnectedWhenTheWifiKnowsNoNetwork() throws Exception {
        AppHost.reportWifi(null, null);
        MainActivity home = AppHost.start(MainActivity.class);

        assertEquals(R.drawable.wifi_no, image(home, R.id.wifi_state_image));
        assertEquals(home.getString(R.string.Disconnected), text(home.getWindow().getDecorView(), R.id.tv_WIFI_SSID));
    }

    @Test
    public void showsTheBatteryAndWarnsWhenItRunsLow() throws Exception {
        AppHost.reportWifi("127.0.1.1", "Clinic");
        MainActivity home = AppHost.start(MainActivity.class);
        View root = home.getWindow().getDecorView();

        // At 40% while charging: the 50 icon, the percent text, the charging label and the charge
        // mark, and no warning popup yet.
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(R.drawable.battery_50, image(home, R.id.battery_image));
        assertEquals("40%", text(root, R.id.tv_battery_percentage));
        assertEquals(home.getString(R.string.LabelCharging), text(root, R.id.tv_battery_charging));
        assertEquals(View.VISIBLE, home.findViewById(R.id.battery_charge).getVisibility());
        // Robolectric resets its dialog record for each test, so null means no popup was opened in
        // this one.
        assertNull(ShadowDialog.getLatestDialog());

        // At 20% and discharging, the icon drops to 25, the charge mark hides and the low-battery
        // warning opens.
        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(R.drawable.battery_25, image(home, R.id.battery_image));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.battery_charge).getVisibility());
        Dialog low = ShadowDialog.getLatestDialog();
        assertTrue(low.isShowing());
        // A further low reading keeps the warning up.
        battery(19, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(low.isShowing());
        low.findViewById(R.id.buttonDialogBattery).performClick();
        AppHost.idle();
        assertFalse(low.isShowing());
    }

    @Test
    public void aSecondHomeScreenGetsTheBatteryWarningAfterTheFirstCloses() throws Exception {
        AppHost.reportWifi("127.0.1.1", "Clinic");
        // A first home screen is fully set up and then destroyed while a second one runs; the
        // warning must still reach the second, so destroying the first must not remove what the
        // second registered.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = AppHost.start(MainActivity.class);
        first.pause().stop().destroy();

        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(R.drawable.battery_25, image(home, R.id.battery_image));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void battery(int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status);
        // A sticky broadcast stays with the system, so a receiver registered later still gets the
        // last level; idle lets the receivers run before the assertions.
        AppHost.app().sendStickyBroadcast(intent);
        AppHost.idle();
    }

    @Test
    public void nearButtonOpensTheTabletsNearVisionTests() throws Exception {
        AppHost.reportWifi("127.0.1.1", "Clinic");
        MainActivity home = AppHost.start(MainActivity.class);

        // The near button has no id here and is found by its tag; followNext then starts the next
        // activity this app asked for.
        home.getWindow().getDecorView().findViewWithTag("nvd").performClick();
        assertTrue(AppHost.followNext() instanceof NearVisionTestsActivity);
    }

    @Test
    public void homeButtonClosesTheApp() throws Exception {
        AppHost.reportWifi("127.0.1.1", "Clinic");
        LauncherActivity launcher = AppHost.start(LauncherActivity.class);
        MainActivity home = AppHost.start(MainActivity.class);

        home.findViewById(R.id.btn_home).performClick();
        // The launcher stays below the home screen; the home button finishing it is what closes
        // the app.
        assertTrue(launcher.isFinishing());
    }
}
