/*
 * A setup GET request asking for setup section 0, PREFERENCES, sent as a JSON number under "type".
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPreferences extends JSONObject {

    /**
     * Section codes 0 to 6, the same set declared in the sibling request classes; only PREFERENCES
     * is read here.
     */
    private static final int PREFERENCES = 0;
    private static final int SCALE_VA = 1;
    private static final int TABLES = 2;
    private static final int RED_GREEN = 3;
    private static final int POWER_SUPPLY = 4;
    private static final int AUDIO = 5;
    private static final int EXAMINATION = 6;

    public RequestPreferences() throws JSONException {
        put("SETUP-CONFIGURATION", "GET");
        put("type", PREFERENCES);
    }

}
