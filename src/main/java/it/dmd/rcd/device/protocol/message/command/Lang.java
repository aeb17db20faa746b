/*
 * A JSON command whose "language" key is read from the "language" preference when built, falling
 * back to "en" when none is stored.
 */
package it.dmd.rcd.device.protocol.message.command;

import it.dmd.rcd.util.SharedPreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Lang extends JSONObject {
    public Lang() throws JSONException {
        put("language", SharedPreferencesManager.getInstance().sp.getString("language", "en"));
    }
}
