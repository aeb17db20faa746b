/*
 * A one-entry JSON command whose "Pattern" key holds the given pattern string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Pattern extends JSONObject {
    public Pattern(String pattern) throws JSONException {
        put("Pattern", pattern);
    }
}
