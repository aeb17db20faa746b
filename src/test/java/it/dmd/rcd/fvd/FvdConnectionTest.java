/*
 * Checks the app's side of the link to the FvdStandIn device: discovery and connection from the
 * home screen, the icon and sounds that follow it, and the popups for version and language answers
 * and for a lost link. Each test starts FvdTestSupport itself, some with device settings applied
 * before the device starts, and tearDown stops it. Popups are found through ShadowDialog, and
 * every wait polls the main looper until its condition holds or the time-out ends.
 */
package it.dmd.rcd.fvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.connection.ConnectionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Discovery, connection and the device's first answers, against the FVD stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FvdConnectionTest
{
    private FvdTestSupport fvd;

    /**
     * Runs even when a test fails, so no device or singleton state leaks into the next test.
     */
    @After
    public void tearDown()
    {
        fvd.stop();
    }

    private int fvdIcon()
    {
        // The connection icon is read by the resource it was created from, on the home screen.
        return shadowOf(((ImageView) fvd.home().findViewById(R.id.iv_FVD_connection)).getDrawable()).getCreatedFromResId();
    }

    private static Dialog popupWith(int viewId)
    {
        // The latest dialog may be another popup, so the wait also requires the given view inside
        // it.
        FvdTestSupport.waitUntil("a popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeConnectsToTheDeviceItFinds()
    {
        fvd = FvdTestSupport.start();

        fvd.waitConnected();
        FvdTestSupport.waitUntil("the connected icon", () -> fvdIcon() == R.drawable.fvd_connected);
        assertTrue(fvd.sounds().contains(R.raw.connectionsound));
        // GetInit is the app's first request once the link is up.
        fvd.waitForMessage("GetInit");
    }

    @Test
    public void deviceSwitchedOffTurnsTheIconBackAndShowsTheNetworkPopup()
    {
        fvd = FvdTestSupport.start();
        fvd.waitConnected();
        FvdTestSupport.waitUntil("the connected icon", () -> fvdIcon() == R.drawable.fvd_connected);

        // Stopping the device drops the link, and the app must notice it by itself.
        fvd.device.stop();

        FvdTestSupport.waitUntil("the disconnected icon", () -> fvdIcon() == R.drawable.fvd_disconnected);
        assertTrue(!ConnectionManager.getInstance().isFVDconnected());
        assertTrue(popupWith(R.id.buttonDialogWifiRestart).isShowing());
        assertTrue(fvd.sounds().contains(R.raw.disconnectionsound));
    }

    @Test
    public void versionCheckFalseShowsTheVersionErrorPopup()
    {
        // The setting is applied before the device starts, so its first answers already carry it.
        fvd = FvdTestSupport.start(device -> device.setVerCheck(false));
        fvd.waitConnected();

        Dialog popup = popupWith(R.id.buttonVersionError);
        assertTrue(popup.isShowing());
        // The popup's only button dismisses it; idle() runs the dismissal before the check.
        popup.findViewById(R.id.buttonVersionError).performClick();
        FvdTestSupport.idle();
        assertTrue(!popup.isShowing());
    }

    @Test
    public void deviceInAnotherLanguageSwitchesTheAppAndShowsTheLanguagePopup()
    {
        fvd = FvdTestSupport.start(device -> device.setLanguage("it"));
        fvd.waitConnected();

        Dialog popup = popupWith(R.id.btn_ok);
        assertTrue(popup.isShowing());
        assertEquals(fvd.home().getString(R.string.PopupLanguage2),
                ((TextView) popup.findViewById(R.id.tv_message)).getText().toString());
        // The app switches its own locale to the device's language.
        assertEquals("it", fvd.home().getResources().getConfiguration().locale.getLanguage());
    }
}
