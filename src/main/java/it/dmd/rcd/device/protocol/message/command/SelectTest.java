/*
 * A JSON command with two keys: "Group" as "group:index" (3 and 2 give "3:2") and the "Test"
 * string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectTest extends JSONObject {
    public SelectTest(int group, int index, String test) throws JSONException {
        put("Group", group+":"+index);
        put("Test", test);
    }
}
