/*
 * Shows activity_eula_violation and, on creation, calls MyApplication.clearApplicationData. Every
 * fifth call to enableSettingFromSecretButton opens a password dialog, and an entry matching pwd
 * launches the system Settings screen. The DeviceListener and refreshGUI hooks are left empty.
 */
package it.dmd.rcd.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import it.dmd.rcd.R;
import it.dmd.rcd.util.MyApplication;

import org.json.JSONObject;

public class EulaViolationActivity extends AbstractActivity {

    /**
     * Compared with String.equals, so the match is exact and case-sensitive.
     */
    private String pwd = "PASSWORD_PLACEHOLDER";

    private int nclickSecretbutton = 0; // Serve per permettere di aprire il Setting solo dopo aver premuto  secretbutton per almeno 5 volte

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula_violation);
        MyApplication.getInstance().clearApplicationData();
    }

    /**
     * Takes a View so it can serve as a layout click handler. Calls one to four only count; the
     * fifth resets the count to 0 and opens the dialog, so each further dialog needs five more
     * taps.
     */
    public void enableSettingFromSecretButton(View view)
    {
        nclickSecretbutton++;
        // quinta volta? attiva il pannello di controllo Settings
        if (nclickSecretbutton == 5)
        {
            nclickSecretbutton = 0; // resetto
            LayoutInflater li = LayoutInflater.from(getBaseContext());
            View promptsView = li.inflate(R.layout.insert_password, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set insert_password.xml to alertdialog builder
            alertDialogBuilder.setView(promptsView);

            final EditText userInput = promptsView
                    .findViewById(R.id.editTextDialogUserInput);

            // Not cancelable and with only an OK button, so the dialog closes only through OK,
            // whatever was typed.
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    String defaultPwd = userInput.getText().toString();
                                    if (pwd.equals(defaultPwd))
                                    {
                                        // A wrong entry only hides the soft keyboard; trying again
                                        // needs five more taps.
                                        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                        startActivityForResult(settingsIntent, 0);
                                    }
                                    else
                                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                }
                            });
            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void newDataModelReceived(JSONObject parsed) {
    }

    @Override
    protected void refreshGUI() {

    }

    @Override
    public void setupHasChanged() {
    }
}
