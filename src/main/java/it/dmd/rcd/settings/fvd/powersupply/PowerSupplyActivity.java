/*
 * Shows and edits three power-supply settings (LCD, logo, power off), each with an on/off button
 * and up/down buttons around a numeric value. It does this through a PowerSupplyModel that reads
 * and writes the shared Far.getInstance().powerSettings object directly. Layout buttons call the
 * public handlers, which change the model and then call refresh to redraw labels, values and the
 * enabled state of the up/down pairs. Power.load() runs in onCreate before any handler. exit asks
 * for confirmation, then either saves powerSettings or sets it to null, and finishes.
 */
package it.dmd.rcd.settings.fvd.powersupply;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.FarDeviceListener;
import it.dmd.rcd.device.settings.far.Power;

import org.json.JSONObject;

public class PowerSupplyActivity extends AbstractActivity implements FarDeviceListener {

    /**
     * Holds no state of its own: every getter and setter goes through
     * Far.getInstance().powerSettings, so the screen and the model always see the same values.
     */
    private PowerSupplyModel model = new PowerSupplyModel();

    @Override
    protected void refreshGUI() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_powersupply);
        Power.load();


        initResource();

        ((TextView) findViewById(R.id.title1)).setText(getString(R.string.SETUP_POWERSUPPLY_Power_supply_top));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void initResource() {

    }

    /**
     * Redraws from the model on the UI thread, so it can be called from handlers or listener
     * callbacks. onCreate does not call it, so the labels keep their layout text until a click or
     * setupHasChanged.
     */
    private void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Button) findViewById(R.id.btn_lcd)).setText(getString(R.string.SETUP_POWERSUPPLY_Lcd) + " : " + (model.isEnbledLcd() ? getString(R.string.On) : getString(R.string.Off)));
                ((Button) findViewById(R.id.btn_logo)).setText(getString(R.string.SETUP_POWERSUPPLY_Logo) + " : " + (model.isEnabledLogo() ? getString(R.string.On) : getString(R.string.Off)));
                ((Button) findViewById(R.id.btn_power)).setText(getString(R.string.SETUP_POWERSUPPLY_Power_off) + " : " + (model.isEnabledPower() ? getString(R.string.On) : getString(R.string.Off)));

                ((TextView) findViewById(R.id.tv_lcd)).setText(String.valueOf(model.getLcdValue()));
                ((TextView) findViewById(R.id.tv_logo)).setText(String.valueOf(model.getLogoValue()));
                ((TextView) findViewById(R.id.tv_power)).setText(String.valueOf(model.getPowerValue()));

                // A setting that is off disables its up/down pair, so its value cannot change
                // until it is switched on again.
                if (!model.isEnbledLcd()) {
                    ((Button) findViewById(R.id.btn_up_lcd)).setEnabled(false);
                    ((Button) findViewById(R.id.btn_down_lcd)).setEnabled(false);
                } else {
                    ((Button) findViewById(R.id.btn_up_lcd)).setEnabled(true);
                    ((Button) findViewById(R.id.btn_down_lcd)).setEnabled(true);
                }

                if (!model.isEnabledLogo()) {
                    ((Button) findViewById(R.id.btn_up_logo)).setEnabled(false);
                    ((Button) findViewById(R.id.btn_down_logo)).setEnabled(false);
                } else {
                    ((Button) findViewById(R.id.btn_up_logo)).setEnabled(true);
                    ((Button) findViewById(R.id.btn_down_logo)).setEnabled(true);
                }

                if (!model.isEnabledPower()) {
                    ((Button) findViewById(R.id.btn_up_power)).setEnabled(false);
                    ((Button) findViewById(R.id.btn_down_power)).setEnabled(false);
                } else {
                    ((Button) findViewById(R.id.btn_up_power)).setEnabled(true);
                    ((Button) findViewById(R.id.btn_down_power)).setEnabled(true);
                }
            }
        });
    }

    /**
     * The button tag must parse to LCD (0), LOGO (1) or POWER (2); the model ignores other
     * numbers, and a non-numeric tag makes parseInt throw.
     */
    public void decreasePowerSupply(View view) {
        model.decreaseValue(Integer.parseInt(view.getTag().toString()));
        refresh();
    }

    public void increasePowerSupply(View view) {
        model.increaseValue(Integer.parseInt(view.getTag().toString()));
        refresh();
    }

    /**
     * Toggles the flag chosen by the tag; turning the logo on may also raise the LCD value through
     * setEnabledLogo.
     */
    public void enableDisablePowerSupply(View v) {
        switch (Integer.parseInt(v.getTag().toString())) {
            case PowerSupplyModel.LCD:
                model.setEnbledLcd(!model.isEnbledLcd());
                break;
            case PowerSupplyModel.LOGO:
                model.setEnabledLogo(!model.isEnabledLogo());
                break;
            case PowerSupplyModel.POWER:
                model.setEnabledPower(!model.isEnabledPower());
                break;
            default:
                break;
        }
        refresh();
    }

    @Override
    public void newDataModelReceived(JSONObject data) {
    }


    @Override
    public void setupHasChanged() {
        refresh();
    }

    public void exit(View v) {
        // Confirm saves the edited powerSettings and closes the screen.
        View.OnClickListener yesInterface = view -> {
            dismissPopupGenericTwoButton();
            Far.getInstance().powerSettings.save();
            finish();
        };
        // Cancel clears powerSettings on the device singleton instead of saving it, then closes
        // the screen.
        View.OnClickListener noInterface = view -> {
            dismissPopupGenericTwoButton();
            Far.getInstance().powerSettings = null;
            finish();
        };
        showGenericPopupTwoButton(getString(R.string.SETUP_POPUP), 1000, 600, yesInterface, noInterface);
    }

}
