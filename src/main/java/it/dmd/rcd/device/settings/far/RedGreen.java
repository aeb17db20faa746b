/*
 * Holds red and green int arrays plus a brightness value for the far device's screen setup, and
 * sends a request (load) or an update built from this object (save) through the Far singleton.
 */
package it.dmd.rcd.device.settings.far;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.protocol.message.setup.far.RequestScreenSetup;
import it.dmd.rcd.device.protocol.message.setup.far.UpdateScreenSetup;

import org.json.JSONException;

public class RedGreen {

    public int[] red;
    public int[] green;

    public int brightness;

    public static void load() {
        try {
            Far.getInstance().sendJsonRequest(new RequestScreenSetup());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            Far.getInstance().sendJsonRequest(new UpdateScreenSetup(this));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
