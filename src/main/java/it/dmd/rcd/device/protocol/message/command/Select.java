/*
 * A one-entry JSON command: key "Select" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Select extends JSONObject {
    public Select() throws JSONException {
        put("Select", "");
    }
}
