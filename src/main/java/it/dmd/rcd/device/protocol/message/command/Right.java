/*
 * A one-entry JSON command: key "Right" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Right extends JSONObject {
    public Right() throws JSONException {
        put("Right", "");
    }
}
