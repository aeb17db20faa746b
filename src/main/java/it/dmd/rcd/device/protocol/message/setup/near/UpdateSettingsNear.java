/*
 * Builds the JSON message that sends a full set of near-site settings to the device as a
 * SETUP-CONFIGURATION SET command, with one key per AllSettings field.
 */
package it.dmd.rcd.device.protocol.message.setup.near;

import it.dmd.rcd.device.settings.near.AllSettings;
import it.dmd.rcd.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json object to update all settings (for NearSite)
 *
 */
public class UpdateSettingsNear extends JSONObject {

    public UpdateSettingsNear(AllSettings setting) throws JSONException {
        super();

        put("SETUP-CONFIGURATION", "SET");
        // The two colour arrays are converted with Utility.toJSONArray, and the three scalar
        // fields are put as they are.
        put("green", Utility.toJSONArray(setting.green));
        put("red", Utility.toJSONArray(setting.red));
        put("brightnessPerc", setting.brightnessPerc);
        put("brightnessAuto", setting.brightnessAuto);
        put("timeout", setting.timeout);
    }
}
