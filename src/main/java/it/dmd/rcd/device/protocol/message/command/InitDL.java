/*
 * A one-entry JSON command: key "InitDL" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class InitDL extends JSONObject {
    public InitDL() throws JSONException {
        put("InitDL", "");
    }
}
