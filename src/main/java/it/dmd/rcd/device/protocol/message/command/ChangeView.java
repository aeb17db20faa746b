/*
 * A JSON command with one "View" key, empty by default or set to the given view string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeView extends JSONObject {
    public ChangeView() throws JSONException {
        put("View", "");
    }
    public ChangeView(String view) throws JSONException {
        put("View", view);
    }
}
