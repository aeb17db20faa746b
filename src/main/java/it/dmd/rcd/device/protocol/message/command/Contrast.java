/*
 * A one-entry JSON command: key "Contrast" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Contrast  extends JSONObject {
    public Contrast() throws JSONException {
        put("Contrast", "");
    }
}
