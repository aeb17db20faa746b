/*
 * A setup SET message splitting the green and red colour arrays of a RedGreen object into separate
 * r, g and b keys, plus the background light value.
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import it.dmd.rcd.device.settings.far.RedGreen;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateScreenSetup extends JSONObject {

    public UpdateScreenSetup(RedGreen redGreen) throws JSONException {
        put("SETUP-CONFIGURATION", "SET");
        // Indexes 0, 1 and 2 are read as r, g and b, so each array needs at least three entries or
        // an ArrayIndexOutOfBoundsException ends construction.
        put("setup.redgreen.rgb_green_r", redGreen.green[0]);
        put("setup.redgreen.rgb_green_g", redGreen.green[1]);
        put("setup.redgreen.rgb_green_b", redGreen.green[2]);
        put("setup.redgreen.rgb_red_r", redGreen.red[0]);
        put("setup.redgreen.rgb_red_g", redGreen.red[1]);
        put("setup.redgreen.rgb_red_b", redGreen.red[2]);
        put("setup.redgreen.background_light", redGreen.brightness);
    }
}
