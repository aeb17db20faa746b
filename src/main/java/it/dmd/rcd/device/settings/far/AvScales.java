/*
 * Holds the far device's scale state (an index, the selected scale name and that scale's values)
 * and exchanges it through the Far singleton. load sends a request for the scales, and save sends
 * this object as a settings update.
 */
package it.dmd.rcd.device.settings.far;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.protocol.message.setup.far.ChangeAvScales;
import it.dmd.rcd.device.protocol.message.setup.far.RequestAvScales;
import it.dmd.rcd.device.protocol.message.setup.far.UpdateAvScalesSettings;

import org.json.JSONException;

public class AvScales {

    public int indexOtt;
    public String selectedScaleVA;
    public String[] currentScaleVAValues;

    public AvScales() {

        // nothing
    }

    public static void load() {
        try {
            Far.getInstance().sendJsonRequest(new RequestAvScales());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The change is sent first and a fresh request second, so the request comes after the new
     * selection. If building the change message throws, neither message is sent.
     */
    public void updateScales() {
        try {
            Far.getInstance().sendJsonRequest(new ChangeAvScales(selectedScaleVA));
            Far.getInstance().sendJsonRequest(new RequestAvScales());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            Far.getInstance().sendJsonRequest(new UpdateAvScalesSettings(this));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
