/*
 * A one-entry JSON command: key "Ver" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Ver extends JSONObject {
    public Ver() throws JSONException {
        put("Ver", "");
    }
}
