/*
 * A one-entry JSON command: key "Crowding" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Crowding extends JSONObject {
    public Crowding() throws JSONException {
        put("Crowding", "");
    }
}
