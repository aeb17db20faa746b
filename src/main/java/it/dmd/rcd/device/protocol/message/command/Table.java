/*
 * A one-entry JSON command whose "Table" key holds the given table string.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Table extends JSONObject {
    public Table(String table) throws JSONException {
        put("Table", table);
    }
}
