/*
 * A one-entry JSON command: key "F1" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class F1 extends JSONObject {
    public F1() throws JSONException {
        put("F1", "");
    }
}
