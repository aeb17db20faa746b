/*
 * A one-entry JSON command whose "Test" key holds the given test string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Test extends JSONObject {
    public Test(String test) throws JSONException {
        put("Test", test);
    }
}
