/*
 * A one-entry JSON command whose "VA" key holds the given row string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class VA extends JSONObject {
    public VA(String row) throws JSONException {
        put("VA", row);
    }
}
