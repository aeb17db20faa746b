/*
 * Gates the app behind three grants: fine location, external-storage write and modifying system
 * settings. checkPermissions reads the current state into three flags, and refreshGUI shows them
 * as yes/no icons and texts. The flags are re-read in onCreate and on every onResume, so coming
 * back from a system dialog or the settings screen updates the display. Buttons pass the tapped
 * view to askPermission and askSettingPermission to request grants. startLauncherActivity moves on
 * to LauncherActivity only while all three flags are true.
 */
package it.dmd.rcd.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import it.dmd.rcd.R;

import org.json.JSONObject;

public class PermissionActivity extends AbstractActivity
{
    public static final int REQUEST_LOCATION_PERMISSION_CODE = 100;
    public static final int REQUEST_WRITE_EXTERNAL_CODE = 101;

    /**
     * Cached grant states, written by checkPermissions and the request callbacks; refreshGUI and
     * checkAllPermissionAreGranted read only these flags, never the system.
     */
    private boolean permissionLocation = false;
    private boolean permissionWriteFile = false;
    private boolean permissionSetting = false;

    /**
     * Keeps the polling thread started by askSettingPermission running; onDestroy sets it false,
     * and so does the thread once it sees the grant, so the loop ends on its next check.
     */
    boolean checkWriteSettingLoop = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        checkPermissions();

        // Called with a null view: if all three flags are already true after checkPermissions,
        // this screen is skipped and LauncherActivity opens at once.
        startLauncherActivity(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads every grant, since the user may have changed them in a system dialog or the
        // settings screen while this activity was paused.
        checkPermissions();
    }

    @Override
    protected void onDestroy() {
        // Ends the loop in askSettingPermission on its next check.
        checkWriteSettingLoop = false;
        super.onDestroy();
    }

    private void checkPermissions()
    {
        // posizione
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            permissionLocation = true;
        else
            permissionLocation = false;

        // Write File
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissionWriteFile = true;
        else
        {
            // Below Android 13 (TIRAMISU) the storage grant is really checked; from 13 on it
            // counts as granted without any check. Below Android 6 (M) the system-settings grant
            // likewise counts as granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                permissionWriteFile = true;
            else
                permissionWriteFile = false;
        }

        // Modifica impostazioni di sistema
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            permissionSetting = Settings.System.canWrite(this);
        else
            permissionSetting = true;

        // Every check ends here, so the icons and texts always match the flags just read.
        refreshGUI();
    }

    public void askPermission(View view)
    {
        try
        {
            // The tapped view's tag must hold a request code as text: "101" selects
            // WRITE_EXTERNAL_STORAGE and "100" ACCESS_FINE_LOCATION. A tag that does not parse as
            // an int throws, and the exception is only printed.
            int reqCode = Integer.parseInt(String.valueOf(view.getTag()));

            String permission = "";
            if (reqCode == REQUEST_WRITE_EXTERNAL_CODE)
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            else if (reqCode == REQUEST_LOCATION_PERMISSION_CODE)
                permission = android.Manifest.permission.ACCESS_FINE_LOCATION;

            // The answer arrives in onRequestPermissionsResult with the same request code.
            ActivityCompat.requestPermissions(this,
                    new String[]{permission}, reqCode);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void askSettingPermission(View view)
    {
        // Acts only on Android 6 (M) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!Settings.System.canWrite(this))
            {
                permissionSetting = false;

                // Opens the system screen where the user lets this package modify system settings.
                // Its result callback only logs; the grant itself is detected by the polling
                // thread or by onResume.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsActivityResult.launch(intent);
            }
            else
                permissionSetting = true;


            // attende in background che il permesso venga concesso, poi riavvia l'activity
            new Thread(() ->
            {
                // Polls canWrite every 500 ms. Once it is true, the activity restarts itself with
                // its own intent so that onCreate re-reads every grant. If the permission was
                // already granted, this happens on the very first pass.
                while (checkWriteSettingLoop)
                {
                    if (Settings.System.canWrite(this))
                    {
                        Log.e("askSettingPermission", "******************");
                        Log.e("askSettingPermission", "PERMESSO ACCETTATO");
                        Log.e("askSettingPermission", "******************");
                        checkWriteSettingLoop = false;
                        startActivity(getIntent());
                        finish();
                    }
                    else
                    {
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch (Exception ex)
                        {
                        }

                        Log.e("askSettingPermission", "PERMESSO NON ACCETTATO");

                    }
                }
            }).start();
        }
    }

    /**
     * Registered in a field initializer, so registration happens while the activity is being
     * constructed, before it is started, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> settingsActivityResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result ->
            {
                // The outcome is only logged; permissionSetting is updated by checkPermissions
                // when the activity resumes.
                if (result.getResultCode() == RESULT_OK)
                {
                    Log.e("askSettingPermission", "-------------------");
                    Log.e("askSettingPermission", "PERMESSO ACCETTATO");
                    Log.e("askSettingPermission", "-------------------");
                }
                else
                {
                    Log.e("askSettingPermission", "xxxxxxxxxxxxxxxxxxxxxx");
                    Log.e("askSettingPermission", "PERMESSO NON ACCETTATO");
                    Log.e("askSettingPermission", "xxxxxxxxxxxxxxxxxxxxxx");
                }
            });

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case REQUEST_WRITE_EXTERNAL_CODE:
            {
                // An empty grantResults, as from an interrupted request, counts as denied. A
                // denial leaves the flag unchanged and shows a popup instead.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    permissionWriteFile = true;
                else
                    showGenericPopup(getString(R.string.PermissionRequired), R.drawable.info, 1000, 600, null);
            } break;

            case REQUEST_LOCATION_PERMISSION_CODE:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    permissionLocation = true;
                else
                    showGenericPopup(getString(R.string.PermissionRequired), R.drawable.info, 1000, 600, null);
            } break;
        }

        // Runs for any request code, including ones not handled above.
        refreshGUI();
    }

    public void startLauncherActivity(View view)
    {
        // Proceeds only when all three flags are true; otherwise a tap does nothing.
        if (checkAllPermissionAreGranted())
        {
            finish();
            startActivity(new Intent(this, LauncherActivity.class));
        }
    }

    @Override
    public void refreshGUI()
    {
        // Posts the updates to the UI thread, so this can be called from any thread. btn_go is
        // made visible here once everything is granted and is never hidden again.
        runOnUiThread(() ->
        {
            ((ImageView) findViewById(R.id.iv_status1)).setImageResource(permissionLocation ? R.drawable.yes : R.drawable.no);

            ((ImageView) findViewById(R.id.iv_status2)).setImageResource(permissionWriteFile ? R.drawable.yes : R.drawable.no);

            ((ImageView) findViewById(R.id.iv_status3)).setImageResource(permissionSetting ? R.drawable.yes : R.drawable.no);


            String ok = getString(R.string.PermissionGranted);
            String nok = getString(R.string.PermissionRequired);

            // stato posizione
            ((TextView)findViewById(R.id.tv_permission_1)).setText((permissionLocation ? ok : nok) + "\n\n" + getString(R.string.Location));

            // stato permessi scrittura file
            ((TextView)findViewById(R.id.tv_permission_2)).setText((permissionWriteFile ? ok : nok) + "\n\n" + getString(R.string.Storage));

            // stato impostazioni di sistema
            ((TextView)findViewById(R.id.tv_permission_3)).setText((permissionSetting ? ok : nok) + "\n\n" + getString(R.string.SystemSettings));

            // se tutti i permessi sono stati assegnati
            if (checkAllPermissionAreGranted())
            {
                // abilita pulsante per proseguire
                findViewById(R.id.btn_go).setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean checkAllPermissionAreGranted()
    {
        // Used both to reveal btn_go and to gate startLauncherActivity.
        return permissionWriteFile && permissionLocation && permissionSetting;
    }

    @Override
    public void newDataModelReceived(JSONObject data) { }

    @Override
    public void setupHasChanged() { }
}
