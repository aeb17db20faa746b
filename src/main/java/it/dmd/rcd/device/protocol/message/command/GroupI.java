/*
 * A one-entry JSON command whose "GroupI" key holds the given string as is.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupI extends JSONObject {
    public GroupI(String groupI) throws JSONException {
        put("GroupI", groupI);
    }
}
