/*
 * A setup GET request whose "type" is the JSON number 5, taken from the public AUDIO constant.
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAudioVolume extends JSONObject {
    public static final int AUDIO = 5;

    public RequestAudioVolume() throws JSONException {
        put("SETUP-CONFIGURATION", "GET");
        put("type", AUDIO);
    }

}
