/*
 * A one-entry JSON command whose "Masking" key holds the given state string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Masking extends JSONObject {
    public Masking(String state) throws JSONException {
        put("Masking", state);
    }
}
