/*
 * Holds one exam's name and four lists of integer test entries for the far device, and moves them
 * through the Far singleton: load sends a request, and save sends an update built from this object
 * together with its exam name.
 */
package it.dmd.rcd.device.settings.far;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.protocol.message.setup.far.RequestExaminationSetup;
import it.dmd.rcd.device.protocol.message.setup.far.UpdateExaminationSetup;

import java.util.Vector;

import org.json.JSONException;

public class Examination {

    public String exam;
    /**
     * The four vectors start empty rather than null, so callers can add entries before anything is
     * loaded.
     */
    public Vector<Integer> testsMeasurement = new Vector<Integer>();
    public Vector<Integer> testsQuality = new Vector<Integer>();
    public Vector<Integer> testsBino = new Vector<Integer>();
    public Vector<Integer> testsOut = new Vector<Integer>();

    public Examination () {
        //nothing
    }

    public static void load() {
        try {
            Far.getInstance().sendJsonRequest(new RequestExaminationSetup());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            Far.getInstance().sendJsonRequest(new UpdateExaminationSetup(this, exam));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
