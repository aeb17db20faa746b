/*
 * A JSON command with one "Group" key, either "group:exam" text (2 and 5 give "2:5") or one number
 * as text.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Group extends JSONObject {
    public Group(int group, int exam) throws JSONException {
        put("Group", group+":"+exam);
    }
    public Group(int value) throws JSONException {
        put("Group", String.valueOf(value));
    }
}
