/*
 * A setup SET message copying six Preferences fields into "setup.preferences" keys, with no "type"
 * key. Each key reuses its field name except footMeasure, which is sent under
 * "distanceUnitOfMeasure".
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import it.dmd.rcd.device.settings.far.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePreferences extends JSONObject {

    public UpdatePreferences(Preferences preferences) throws JSONException {
        put("SETUP-CONFIGURATION", "SET");
        put("setup.preferences.distance", preferences.distance);
        put("setup.preferences.distanceUnitOfMeasure", preferences.footMeasure);
        put("setup.preferences.mirror", preferences.mirror);
        put("setup.preferences.frame", preferences.frame);
        put("setup.preferences.highBrightness", preferences.highBrightness);
        put("setup.preferences.testData", preferences.testData);
    }

}
