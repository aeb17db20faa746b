/*
 * A one-entry JSON command: key "Next" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Next extends JSONObject {
    public Next() throws JSONException {
        put("Next", "");
    }
}
