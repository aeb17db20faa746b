/*
 * A setup GET request asking for setup section 2, TABLES, with the code sent as text under "type".
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTables extends JSONObject {

    private static final int PREFERENCES = 0;
    private static final int SCALE_VA = 1;
    private static final int TABLES = 2;
    private static final int RED_GREEN = 3;
    private static final int POWER_SUPPLY = 4;
    private static final int AUDIO = 5;
    private static final int EXAMINATION = 6;

    public RequestTables() throws JSONException {
        put("SETUP-CONFIGURATION", "GET");
        // String.valueOf makes this the string "2", not a JSON number, unlike the numeric type in
        // RequestPowerSettings.
        put("type", String.valueOf(TABLES));
    }
}
