/*
 * A one-entry JSON command whose "Date" key holds the given string as is.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Date extends JSONObject {
    public Date(String date) throws JSONException {
        put("Date", date);
    }
}
