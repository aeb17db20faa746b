/*
 * A setup GET request whose "type" is the JSON number 6, taken from the public EXAMINATION
 * constant.
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestExaminationSetup extends JSONObject {
    public static final int EXAMINATION = 6;

    public RequestExaminationSetup() throws JSONException {
        put("SETUP-CONFIGURATION", "GET");
        put("type", EXAMINATION);
    }
}
