/*
 * A one-entry JSON command: key "Down" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Down  extends JSONObject {
    public Down() throws JSONException {
        put("Down", "");
    }
}
