/*
 * A one-entry JSON command: key "No" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class No extends JSONObject {
    public No() throws JSONException {
        put("No", "");
    }
}
