/*
 * A one-entry JSON command: key "Left" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Left extends JSONObject {
    public Left() throws JSONException {
        put("Left", "");
    }
}
