/*
 * Builds a setup SET message holding four test lists of one Examination for one group, each turned
 * into a JSON array by Utility.toJSONArray. The key names are built from the group string and all
 * get a "_pola" suffix when the Far singleton reports pola as set, so that flag must already hold
 * the intended value before this constructor runs.
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.settings.far.Examination;
import it.dmd.rcd.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateExaminationSetup extends JSONObject {

    public UpdateExaminationSetup(Examination examination, String group) throws JSONException {
        // Read once and used for all four keys, e.g. group "2" with pola true gives
        // "testlist.2.measurement_pola", and with pola false "testlist.2.measurement".
        boolean pola = Far.getInstance().getPola();
        String measure;
        if (pola)
            measure = "testlist." + group + ".measurement_pola";
        else
            measure = "testlist." + group + ".measurement";
        String bino;
        if (pola)
            bino = "testlist." + group + ".bino_pola";
        else
            bino = "testlist." + group + ".bino";
        String quality;
        if (pola)
            quality = "testlist." + group + ".quality_pola";
        else
            quality = "testlist." + group + ".quality";
        String out;
        if (pola)
            out = "testlist." + group + ".out_pola";
        else
            out = "testlist." + group + ".out";

        put("SETUP-CONFIGURATION", "SET");
        put(measure, Utility.toJSONArray(examination.testsMeasurement));
        put(bino, Utility.toJSONArray(examination.testsBino));
        put(quality, Utility.toJSONArray(examination.testsQuality));
        put(out, Utility.toJSONArray(examination.testsOut));
    }
}
