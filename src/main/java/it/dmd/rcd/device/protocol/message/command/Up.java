/*
 * A one-entry JSON command: key "Up" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Up extends JSONObject {
    public Up() throws JSONException {
        put("Up", "");
    }
}
