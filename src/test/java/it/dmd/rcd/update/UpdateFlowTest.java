/*
 * Robolectric tests of the standard build's update screens. The update manager, finding no
 * internet, offers the Wi-Fi list. That list scans, labels the networks by signal, and asks for a
 * confirmation and then a password. The list's Wi-Fi restart popup closes on OK. The launcher,
 * relaunched after an update, passes to the finish screen and then starts again normally. The
 * configured app version is a static setting, so each test sets STANDARD first and PLAY_STORE
 * afterwards. Results that come asynchronously are awaited with waitFor, which keeps running the
 * main looper until a condition holds or 10 seconds pass.
 */
package it.dmd.rcd.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import it.dmd.rcd.GlobalVariables;
import it.dmd.rcd.R;
import it.dmd.rcd.activity.LauncherActivity;
import it.dmd.rcd.activity.update.UpdateConnectWifiActivity;
import it.dmd.rcd.activity.update.UpdateFinishActivity;
import it.dmd.rcd.activity.update.UpdateManagerActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The standard build's update flow: the update check, the Wi-Fi list, and the screen after an update.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {

    /**
     * The application context; its shadowed WifiManager supplies the scan results, saved networks
     * and connection info the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    @Before
    public void standardBuild() {
        // What a start-up of the standard build would do before anything else.
        GlobalVariables.setVersionConfigured(GlobalVariables.AppVersion.STANDARD);
    }

    /**
     * Puts back the default version so that later tests start from PLAY_STORE.
     */
    @After
    public void playStoreBuild() {
        GlobalVariables.setVersionConfigured(GlobalVariables.AppVersion.PLAY_STORE);
    }

    @Test
    public void withoutInternetTheUpdateAsksForAConnectionAndItsWifiListAsksForThePassword() throws Exception {
        // The ping that decides is absent here, so no run reaches the address the code names.
        assertFalse(new File("/system/bin/ping").exists());
        // Two scan results at -55 and -70 dBm, which the list labels Good and Poor.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("ClinicNet", "00:11:22:33:44:55", "[WPA2-PSK]", -55, 2412),
                ShadowScanResult.newInstance("Office", "00:11:22:33:44:66", "[WPA2-PSK]", -70, 2437)));

        ActivityController<UpdateManagerActivity> manager = Robolectric.buildActivity(UpdateManagerActivity.class).setup();
        // The internet check answers asynchronously, so the test polls until the latest dialog's
        // title is the no-internet message; text returns null while no dialog exists.
        waitFor(() -> context.getString(R.string.update_needs_internet).equals(text(ShadowDialog.getLatestDialog(), R.id.tv_title)));

        // The left button of that popup opens the Wi-Fi list for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        idle();
        Intent wifiList = shadowOf(manager.get()).getNextStartedActivityForResult().intent;
        assertEquals(UpdateConnectWifiActivity.class.getName(), wifiList.getComponent().getClassName());

        ActivityController<UpdateConnectWifiActivity> list = openWifiList(wifiList);
        // The list fills from the shadow's scan results after this broadcast, and the counts below
        // rely on it.
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        ListView networks = list.get().findViewById(R.id.lvNetworkConfList);
        assertEquals(2, networks.getAdapter().getCount());
        // Each row is the SSID, a signal word and the level in dBm, in scan order.
        assertEquals("ClinicNet (Good -55 dBm)", networks.getAdapter().getItem(0));
        assertEquals("Office (Poor -70 dBm)", networks.getAdapter().getItem(1));

        // Clicks the second row, Office, passing no view.
        networks.performItemClick(null, 1, 1);
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.network_connect_popup) + "Office", text(confirm, R.id.tv_title));
        // Confirming leads to a password dialog with a text field, as the network uses WPA2-PSK.
        confirm.findViewById(R.id.btn_left).performClick();
        idle();
        Dialog password = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.InsertWifiPassword), text(password, R.id.tv_title));
        assertNotNull(password.findViewById(R.id.edit_text));

        // Both activities are torn down so no receiver or dialog is left for the next test.
        list.pause().stop().destroy();
        manager.pause().stop().destroy();
    }

    @Test
    public void theWifiRestartPopupClosesOnOk() throws Exception {
        ActivityController<UpdateConnectWifiActivity> list = openWifiList(new Intent(context, UpdateConnectWifiActivity.class));
        // rebootWifi takes a View and is called directly, here with null.
        list.get().rebootWifi(null);
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.network_wifi_reboot_popup), text(popup, R.id.tv_message));
        popup.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(popup.isShowing());
        list.pause().stop().destroy();
    }

    @Test
    public void afterAnUpdateTheLauncherShowsItsEndThenTheNormalStart() throws Exception {
        // The standard launcher first checks that the tablet is on its own Wi-Fi network.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID "DMD", matching wifiName in NetworkPreferences.txt, and a connected Wi-Fi
        // NetworkInfo let the launcher's network check pass.
        shadowOf(wifi).setSSID("DMD");
        shadowOf(wifiManager).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A single key=value line written at the root of external storage.
        try (FileWriter preferences = new FileWriter(new File(Environment.getExternalStorageDirectory(), "NetworkPreferences.txt"))) {
            preferences.write("wifiName=DMD\n");
        }

        // The "update" and "updateBoot" extras make the launcher start UpdateFinishActivity
        // instead of its normal start.
        Intent relaunch = new Intent(context, LauncherActivity.class).putExtra("update", true).putExtra("updateBoot", true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, relaunch).setup().get();
        Intent finish = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UpdateFinishActivity.class.getName(), finish.getComponent().getClassName());

        ActivityController<UpdateFinishActivity> screen = Robolectric.buildActivity(UpdateFinishActivity.class, finish).setup();
        Dialog popup = ShadowDialog.getLatestDialog();
        // With updateBoot set, the popup joins the finished message and the boot message with a
        // newline.
        assertEquals(context.getString(R.string.update_finished) + "\n" + context.getString(R.string.update_finished_boot),
                text(popup, R.id.tv_message));

        // OK restarts the launcher without the update flag and finishes this screen.
        popup.findViewById(R.id.btn_ok).performClick();
        idle();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("update", false));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // The launcher is not destroyed: its onDestroy ends the process.
    }

    /**
     * Opens the Wi-Fi list and waits until its scan started, which is when the saved networks are gone.
     */
    private ActivityController<UpdateConnectWifiActivity> openWifiList(Intent intent) throws InterruptedException {
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Old\"";
        wifiManager.addNetwork(saved);
        ActivityController<UpdateConnectWifiActivity> list = Robolectric.buildActivity(UpdateConnectWifiActivity.class, intent).setup();
        // The saved network "Old" (quoted, as WifiConfiguration SSIDs are) is gone once the list
        // has started its scan, so an empty configured list is the signal to wait for.
        waitFor(() -> wifiManager.getConfiguredNetworks().isEmpty());
        return list;
    }

    private static String text(Dialog dialog, int id) {
        // A null dialog gives null, so this can be polled before any dialog is shown.
        return dialog == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 10000 ms; a condition that holds on the third poll returns after about 40 ms
        // of sleeps.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the callbacks that background work posted to the main looper before each check.
            idle();
            if (condition.getAsBoolean())
                return;
            // Fails with "timed out" once the deadline has passed; otherwise it waits 20 ms and
            // tries again.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
