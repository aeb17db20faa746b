/*
 * Holds which table test is selected, which of three tables are enabled, and string arrays of
 * scale values, exchanged with the far device through the Far singleton as request (load) and
 * update (save) messages.
 */
package it.dmd.rcd.device.settings.far;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.protocol.message.setup.far.RequestTables;
import it.dmd.rcd.device.protocol.message.setup.far.UpdateTables;

import org.json.JSONException;

public class Tables {

    public final static int SNELLEN = 0;
    public final static int SLOAN = 1;
    public final static int NUMBERS = 2;

    /**
     * Holds one of the three constants above and starts at SNELLEN.
     */
    public int testSelected = SNELLEN;

    public boolean snellenEnabled;
    public boolean numbersEnabled;
    public boolean sloanEnabled;

    public String[] scaleAVAvailable;
    public String[] snellenValues;
    public String[] numbersValues;
    public String[] sloanValues;

    public static void load() {
        try {
            Far.getInstance().sendJsonRequest(new RequestTables());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            Far.getInstance().sendJsonRequest(new UpdateTables(this));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
