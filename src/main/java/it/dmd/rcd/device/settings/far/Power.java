/*
 * Holds three on/off flags with three matching integer values for the far device's power, logo and
 * LCD settings, and exchanges them through the Far singleton by sending a request message (load)
 * or an update built from this object (save).
 */
package it.dmd.rcd.device.settings.far;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.protocol.message.setup.far.RequestPowerSettings;
import it.dmd.rcd.device.protocol.message.setup.far.UpdatePowerSettings;

import org.json.JSONException;

public class Power {
    public boolean enabledPower;
    public boolean enabledLogo;
    public boolean enabledLcd;
    public int powerValue;
    public int logoValue;
    public int lcdValue;

    public Power () {
        // nothing to do
    }

    public static void load() {
        try {
            Far.getInstance().sendJsonRequest(new RequestPowerSettings());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            Far.getInstance().sendJsonRequest(new UpdatePowerSettings(this));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
