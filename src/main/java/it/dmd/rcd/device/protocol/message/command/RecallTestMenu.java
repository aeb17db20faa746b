/*
 * A one-entry JSON command: key "RecallTestMenu" mapped to an empty string, no other content.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class RecallTestMenu extends JSONObject {
    public RecallTestMenu() throws JSONException {
        put("RecallTestMenu", "");
    }
}
