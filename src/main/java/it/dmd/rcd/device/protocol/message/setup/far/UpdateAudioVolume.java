/*
 * A setup SET message copying the beep and animation volumes from an Audio object into two
 * "setup.volume" keys, with no "type" key.
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import it.dmd.rcd.device.settings.far.Audio;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAudioVolume extends JSONObject {

    public UpdateAudioVolume(Audio audio) throws JSONException {
        put("SETUP-CONFIGURATION", "SET");
        put("setup.volume.beep", audio.audioBeep);
        put("setup.volume.animation", audio.audioAnimation);
    }
}
