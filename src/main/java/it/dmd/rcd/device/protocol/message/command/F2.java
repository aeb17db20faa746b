/*
 * A one-entry JSON command: key "F2" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class F2 extends JSONObject {
    public F2() throws JSONException {
        put("F2", "");
    }
}
