/*
 * A one-entry JSON command: key "Yes" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Yes extends JSONObject {
    public Yes() throws JSONException {
        put("Yes", "");
    }
}
