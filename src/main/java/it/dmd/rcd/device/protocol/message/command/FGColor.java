/*
 * A JSON command with one "FGColor" key, holding the given color number string or an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class FGColor extends JSONObject {
    public FGColor(String ColorNumber) throws JSONException {
        put("FGColor", ColorNumber);
    }
    public FGColor() throws JSONException {
        put("FGColor", "");
    }
}
