/*
 * A setup SET message for the snellen, sloan and numbers tables: each table's values are joined
 * into one comma-separated string, and each enabled setting is sent unchanged.
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import it.dmd.rcd.device.settings.far.Tables;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTables extends JSONObject {

    public UpdateTables(Tables tables) throws JSONException {
        put("SETUP-CONFIGURATION", "SET");
        put("snellen.va", toString(tables.snellenValues));
        put("sloan.va", toString(tables.sloanValues));
        put("numbers.va", toString(tables.numbersValues));
        put("setup.tables.snellen", tables.snellenEnabled);
        put("setup.tables.sloan", tables.sloanEnabled);
        put("setup.tables.numbers", tables.numbersEnabled);
    }

    /**
     * Joins with commas and no spaces, e.g. {"1","2","3"} gives "1,2,3"; an empty array gives "".
     */
    public static String toString(String[] values) {
        String valuesString = "";
        if (values.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String value : values) {
                builder.append(value).append(",");
            }
            // Drops the comma the loop leaves after the last value; the length check keeps this
            // off an empty builder.
            builder.deleteCharAt(builder.length() - 1);
            valuesString = builder.toString();
        }
        return valuesString;
    }
}
