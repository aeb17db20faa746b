/*
 * A one-entry JSON command: key "Change" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Change extends JSONObject {
    public Change() throws JSONException {
        put("Change", "");
    }
}
