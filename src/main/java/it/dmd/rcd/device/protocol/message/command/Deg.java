/*
 * A one-entry JSON command whose upper-case "DEG" key holds the given string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Deg extends JSONObject {
    public Deg(String deg) throws JSONException {
        put("DEG", deg);
    }
}
