/*
 * A setup GET request asking for setup section 3, RED_GREEN, with the code sent as text under
 * "type".
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestScreenSetup extends JSONObject {

    private static final int PREFERENCES = 0;
    private static final int SCALE_VA = 1;
    private static final int TABLES = 2;
    private static final int RED_GREEN = 3;
    private static final int POWER_SUPPLY = 4;
    private static final int AUDIO = 5;
    private static final int EXAMINATION = 6;

    public RequestScreenSetup() throws JSONException {
        put("SETUP-CONFIGURATION", "GET");
        // String.valueOf turns the code into the string "3", so the JSON carries "type":"3" rather
        // than the number form RequestPreferences sends.
        put("type", String.valueOf(RED_GREEN));
    }
}
