/*
 * Robolectric tests of the app's start-up chain and of its licence screen. The first test begins
 * with permissions denied and a file left in the files directory. It grants location through the
 * runtime callback and write-settings through the system screen, then polls until the app restarts
 * itself. It expects a finishing PermissionActivity, then LauncherActivity, then
 * EulaViolationActivity, with the file deleted. The second test opens the password dialog with the
 * hidden button and checks that only the accepted password starts the system settings. tearDown
 * closes every activity that ActivitiesManager tracks, so no screen from one test survives into
 * the next.
 */
package it.dmd.rcd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import it.dmd.rcd.activity.ActivitiesManager;
import it.dmd.rcd.activity.EulaViolationActivity;
import it.dmd.rcd.activity.LauncherActivity;
import it.dmd.rcd.activity.PermissionActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        // ActivitiesManager is a singleton that outlives a single test, so the activities it holds
        // are closed here rather than left for the next test's start-up chain to find.
        ActivitiesManager.getInstance().closeAllActivities();
    }

    @Test
    public void startChainAsksForPermissionsThenRefusesTheLicenceAndClearsTheData() throws Exception {
        AppHost.denyAll();
        // The file stands for data from an earlier run; createNewFile returns false if the file
        // already exists, so the assertion also proves the directory started without it, and the
        // last check of the test shows the refusal deleted it.
        File stored = new File(AppHost.app().getFilesDir(), "left-by-an-earlier-run");
        assertTrue(stored.createNewFile());

        PermissionActivity permissions = AppHost.start(PermissionActivity.class);
        View root = permissions.getWindow().getDecorView();
        assertFalse(permissions.isFinishing());
        // getCreatedFromResId compares resource ids rather than bitmaps; iv_status1 is the
        // location row, which shows R.drawable.no while the permission is denied.
        assertEquals(R.drawable.no, shadowOf(((ImageView) permissions.findViewById(R.id.iv_status1)).getDrawable()).getCreatedFromResId());
        // The go button stays hidden while permissions are still missing at start.
        assertEquals(View.INVISIBLE, permissions.findViewById(R.id.btn_go).getVisibility());

        // The user taps Grant for the location and allows it.
        root.findViewWithTag("100").performClick();
        // The shadow only records the request and never answers it, so the test grants the
        // permission and then calls the callback itself with PERMISSION_GRANTED, in that order, so
        // the activity sees the permission as held when it reacts.
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        shadowOf(AppHost.app()).grantPermissions(request.requestedPermissions);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the posted UI work so the status icon has switched to R.drawable.yes before it is
        // read.
        AppHost.idle();
        assertEquals(R.drawable.yes, shadowOf(((ImageView) permissions.findViewById(R.id.iv_status1)).getDrawable()).getCreatedFromResId());

        // The write-settings permission is given in the system's own screen, which the app opens.
        clickGrant(permissions, 3);
        // getNextStartedActivity removes the intent from the application's queue, so the later
        // calls to followNext do not see this system screen.
        Intent systemScreen = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, systemScreen.getAction());
        AppHost.setWriteSettings(true);

        // The app notices, starts itself again, and goes on to the launcher, which refuses the licence.
        Activity next = null;
        // The app detects the new write-settings state on its own schedule, so the loop idles in
        // 100 ms steps against a 5 second wall-clock limit and stops at the first activity
        // followNext returns; if none arrives, next stays null and the instanceof check below
        // fails.
        for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; ) {
            AppHost.idle(100);
            next = AppHost.followNext();
        }
        // Expected order after the restart: a PermissionActivity that finishes at once, then
        // LauncherActivity, then EulaViolationActivity showing the refusal message.
        assertTrue(next instanceof PermissionActivity);
        assertTrue(next.isFinishing());
        assertTrue(AppHost.followNext() instanceof LauncherActivity);
        Activity licence = AppHost.followNext();
        assertTrue(licence instanceof EulaViolationActivity);
        assertTrue(AppHost.texts(licence.getWindow().getDecorView()).contains(licence.getString(R.string.eula_violation_message)));
        assertFalse(stored.exists());
    }

    /**
     * Finds the row through its status icon's parent and clicks that row's third child as its
     * Grant button; row 3 selects iv_status3 and any other number falls back to iv_status1, so the
     * helper depends on the layout keeping that child order.
     */
    private static void clickGrant(Activity activity, int row) {
        View line = (View) activity.findViewById(row == 3 ? R.id.iv_status3 : R.id.iv_status1).getParent();
        ((android.view.ViewGroup) line).getChildAt(2).performClick();
    }

    @Test
    public void licenceScreenOpensThePasswordDialogOnTheFifthTapAndOnlyTheRightPasswordOpensTheSettings() {
        EulaViolationActivity licence = AppHost.start(EulaViolationActivity.class);
        View secret = licence.findViewById(R.id.secret_button);
        for (int i = 0; i < 4; i++)
            secret.performClick();
        // Four taps on the hidden button must not open the dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        secret.performClick();
        // The fifth tap opens it; a wrong password starts no activity, so enterPassword returns
        // null.
        assertNull(enterPassword("wrong", licence));

        // Five more taps are needed before the dialog is shown again.
        for (int i = 0; i < 5; i++)
            secret.performClick();
        // The accepted password starts an intent with Settings.ACTION_SETTINGS.
        assertEquals(Settings.ACTION_SETTINGS, enterPassword("PASSWORD_PLACEHOLDER", licence));
    }

    /** Types the password in the open dialog and presses OK; returns the action of the screen it opened, or null. */
    private static String enterPassword(String password, Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // A null intent means OK started nothing, as with a rejected password.
        return opened == null ? null : opened.getAction();
    }
}
