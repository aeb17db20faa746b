/*
 * A one-entry JSON command: key "DrivingLicense" set to the literal text "Save".
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Save extends JSONObject {
    public Save() throws JSONException {
        put("DrivingLicense", "Save");
    }
}
