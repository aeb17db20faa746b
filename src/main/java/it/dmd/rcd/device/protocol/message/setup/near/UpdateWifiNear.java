/*
 * Builds a fixed JSON command that asks the near device to set its wifi, with no parameters
 * carried.
 */
package it.dmd.rcd.device.protocol.message.setup.near;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json object for the wifi settings
 *
 */
public class UpdateWifiNear extends JSONObject {

    public UpdateWifiNear() throws  JSONException {
        super();
        put("SETUP-CONFIGURATION", "SET");
        put("Wifi", "Set");
    }
}
