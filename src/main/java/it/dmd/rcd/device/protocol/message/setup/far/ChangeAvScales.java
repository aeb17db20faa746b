/*
 * A setup SET message that sends the number 1 as "type" and passes the chosen scale string under
 * "scale.va.selected" unchanged.
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAvScales extends JSONObject {

    private static final int SCALE_VA = 1;

    public ChangeAvScales(String selectedScaleVALC) throws JSONException {
        put("SETUP-CONFIGURATION", "SET");
        put("type", SCALE_VA);
        put("scale.va.selected", selectedScaleVALC);
    }

}
