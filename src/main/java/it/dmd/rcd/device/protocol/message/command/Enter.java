/*
 * A one-entry JSON command: key "Enter" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Enter extends JSONObject {
    public Enter() throws JSONException {
        put("Enter", "");
    }
}
