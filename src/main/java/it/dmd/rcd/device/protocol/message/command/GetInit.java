/*
 * A one-entry JSON command: key "GetInit" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInit  extends JSONObject {
    public GetInit() throws JSONException {
        put("GetInit", "");
    }
}
