/*
 * A one-entry JSON command whose "Type" key holds the given string as is.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Type extends JSONObject {
    public Type(String test) throws JSONException {
        put("Type", test);
    }
}
