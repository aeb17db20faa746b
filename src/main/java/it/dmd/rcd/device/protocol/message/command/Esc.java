/*
 * A one-entry JSON command: key "Esc" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Esc extends JSONObject {
    public Esc() throws JSONException {
        put("Esc", "");
    }
}
