/*
 * A JSON command whose "Scroll" key holds the given int array, converted to a JSON array by
 * Utility.toJSONArray.
 */
package it.dmd.rcd.device.protocol.message.command;

import it.dmd.rcd.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class Scroll extends JSONObject {
    public Scroll(int[] ranges) throws JSONException {
        put("Scroll", Utility.toJSONArray(ranges));
    }
}
