/*
 * A JSON command with one "Group" key in "group:index" form, e.g. group 1 and index 0 give "1:0".
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTestListForGroup extends JSONObject {
    public RequestTestListForGroup(int group, int index) throws JSONException {
        put("Group", group+":"+index);
    }
}
