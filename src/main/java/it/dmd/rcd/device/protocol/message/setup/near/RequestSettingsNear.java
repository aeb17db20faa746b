package it.dmd.rcd.device.protocol.message.setup.near;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json object for request all settings information from NearSite
 *
 */
public class RequestSettingsNear extends JSONObject {

    public RequestSettingsNear() throws JSONException {
        super();
        // GET on the same key that the update messages set to SET.
        put("SETUP-CONFIGURATION", "GET");
    }
}
