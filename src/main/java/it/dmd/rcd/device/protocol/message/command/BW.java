/*
 * A one-entry JSON command: key "BW" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class BW extends JSONObject {
    public BW() throws JSONException {
        put("BW", "");
    }
}
