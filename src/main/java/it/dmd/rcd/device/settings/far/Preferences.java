/*
 * Holds six far-device preference values and exchanges them through the Far singleton: load sends
 * a request message, and save sends an update built from this object. Errors while building a
 * message are printed and nothing is sent.
 */
package it.dmd.rcd.device.settings.far;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.protocol.message.setup.far.RequestPreferences;
import it.dmd.rcd.device.protocol.message.setup.far.UpdatePreferences;

import org.json.JSONException;

public class Preferences {

    public double distance;
    public boolean highBrightness;
    public boolean mirror;
    public boolean frame;
    public int testData;
    public boolean footMeasure;

    public Preferences () {

        //nothing
    }

    /**
     * Copies each of the six fields one by one; all of them are primitives, so later changes to
     * the copy never touch toClone.
     */
    public Preferences (Preferences toClone) {

        this.distance = toClone.distance;
        this.highBrightness = toClone.highBrightness;
        this.mirror = toClone.mirror;
        this.frame = toClone.frame;
        this.testData = toClone.testData;
        this.footMeasure = toClone.footMeasure;
    }

    public static void load() {
        try {
            Far.getInstance().sendJsonRequest(new RequestPreferences());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            Far.getInstance().sendJsonRequest(new UpdatePreferences(this));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
