/*
 * A setup SET message copying AvScales.selectedScaleVA and indexOtt into "scale.va.selected" and
 * "scale.va.starting_optotype", without any "type" key alongside them.
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import it.dmd.rcd.device.settings.far.AvScales;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAvScalesSettings extends JSONObject {

    public UpdateAvScalesSettings(AvScales avScalesData) throws JSONException {
        put("SETUP-CONFIGURATION", "SET");
        put("scale.va.selected", avScalesData.selectedScaleVA);
        put("scale.va.starting_optotype", avScalesData.indexOtt);
    }
}
