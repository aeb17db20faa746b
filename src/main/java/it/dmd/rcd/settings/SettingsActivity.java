/*
 * Settings hub screen. Each tile passes a numeric view tag to changeSettingTab, which opens the
 * tablet, FVD or NVD settings screen. The FVD and NVD screens open only while ConnectionManager
 * reports that device as connected. Tapping the hidden button five times raises a password dialog,
 * and a matching entry opens the Android system settings. The near-device tile is hidden in
 * EYETABLET near mode, and the data-model and refresh callbacks from AbstractActivity are left
 * empty.
 */
package it.dmd.rcd.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import it.dmd.rcd.GlobalVariables;
import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.settings.device.DeviceSettingActivity;
import it.dmd.rcd.settings.fvd.FVDSettingActivity;
import it.dmd.rcd.settings.nvd.NVDSettingActivity;
import it.dmd.rcd.util.Utility;

import org.json.JSONObject;

public class SettingsActivity extends AbstractActivity {

    /**
     * These values match the integer tags set on the tab views, and changeSettingTab switches on
     * them.
     */
    private final int TABLET        = 0;
    private final int FVD           = 1;
    private final int NVD           = 2;

    /**
     * Counts taps on the hidden button and is reset to 0 each time it reaches 5, so every fifth
     * tap opens the password dialog.
     */
    private int nclickSecretbutton  = 0;
    private String pwd              = "PASSWORD_PLACEHOLDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The near-device entry is offered only when the near mode is not EYETABLET.
        if(GlobalVariables.getNearModeSelected() == GlobalVariables.NearMode.EYETABLET){
            findViewById(R.id.ib_setting_near).setVisibility(View.GONE);
            findViewById(R.id.tv_setting_near).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ib_setting_near).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_setting_near).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void newDataModelReceived(JSONObject dataModel) {

    }

    @Override
    protected void refreshGUI() {

    }

    @Override
    public void setupHasChanged() {

    }

    public void changeSettingTab(View v) {
        Intent intent   = null;
        // The view tag must hold a decimal integer, otherwise parseInt throws
        // NumberFormatException. A number other than 0, 1 or 2 leaves intent null, so nothing
        // starts.
        int tag         = Integer.parseInt(v.getTag().toString());
        switch (tag) {
            case TABLET:
                intent = new Intent(this, DeviceSettingActivity.class);
                break;
            case FVD:
                intent = new Intent(this, FVDSettingActivity.class);
                // The intent is built first but dropped by the early return when the FVD is not
                // connected, so only the toast is shown.
                if (!ConnectionManager.getInstance().isFVDconnected()){
                    Toast.makeText(this, getString(R.string.FvdNotConnected) + " " + getString(R.string.PleaseCheckConnection), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case NVD:
                intent = new Intent(this, NVDSettingActivity.class);
                if (!ConnectionManager.getInstance().isNVDconnected()){
                    Toast.makeText(this, getString(R.string.NvdNotConnected) + " " + getString(R.string.PleaseCheckConnection), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
        }
        if(intent != null){
            startActivity(intent);
        }
    }

    public void enableSettingFromSecretButton(View v){
        nclickSecretbutton += 1;

        if(nclickSecretbutton == 5){
            nclickSecretbutton = 0;

            LayoutInflater li       = LayoutInflater.from(getBaseContext());
            View promptsView        = li.inflate(R.layout.insert_password, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(promptsView);
            final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);

            // The dialog cannot be cancelled and has a single OK button, so it closes only through
            // OK and onClick always runs.
            builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {

                    String txt = userInput.getText().toString();
                    // An exact match opens the system Settings screen with request code 0.
                    // Otherwise the soft keyboard is hidden and the dialog simply closes.
                    if(pwd.equals(txt)){
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivityForResult(intent, 0);
                    }else{
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public void exit(View v) {
        finish();
    }

    public void showInfo(View v) {
        Utility.showInfoWifi(this);
    }

}
