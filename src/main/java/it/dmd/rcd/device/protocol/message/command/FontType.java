/*
 * A one-entry JSON command whose "FontType" key carries the given font number string unchanged.
 */
package it.dmd.rcd.device.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

public class FontType extends JSONObject {
    public FontType(String FontNumber) throws JSONException {
        put("FontType", FontNumber);
    }
}
