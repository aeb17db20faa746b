/*
 * Holds the near device's colour arrays, brightness percentage, automatic brightness flag and
 * timeout, and exchanges them through the Near singleton: load sends a GET request, and save sends
 * every field in one SET message.
 */
package it.dmd.rcd.device.settings.near;

import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.protocol.message.setup.near.RequestSettingsNear;
import it.dmd.rcd.device.protocol.message.setup.near.UpdateSettingsNear;
import it.dmd.rcd.device.protocol.message.setup.near.UpdateWifiNear;

import org.json.JSONException;

/**
 *  All settings of the near site
 *
 */
public class AllSettings {

    public int[] green;
    public int[] red;

    public int brightnessPerc;
    public boolean brightnessAuto;

    public int timeout;

    public AllSettings() {
        // nothing to do
    }

    public static void load() {
        try {
            Near.getInstance().sendJsonRequest(new RequestSettingsNear());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            Near.getInstance().sendJsonRequest(new UpdateSettingsNear(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the fixed wifi command; no field of this object goes into that message, so the result
     * does not depend on this object's state.
     */
    public void setWifi() {
        try {
            Near.getInstance().sendJsonRequest(new UpdateWifiNear());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
