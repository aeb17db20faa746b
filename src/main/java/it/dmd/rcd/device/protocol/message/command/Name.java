/*
 * A one-entry JSON command whose "Name" key holds the given name string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Name extends JSONObject {
    public Name(String name) throws JSONException {
        put("Name", name);
    }
}
