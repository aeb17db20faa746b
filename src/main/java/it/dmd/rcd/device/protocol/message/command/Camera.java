/*
 * A one-entry JSON command: key "Camera" mapped to an empty string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Camera extends JSONObject {
    public Camera() throws JSONException {
        put("Camera", "");
    }
}
