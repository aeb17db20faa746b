/*
 * Holds the far device's two audio volume values and exchanges them with the device through the
 * Far singleton: load sends a request message, and save sends an update message built from this
 * object's values. A JSONException while building either message is printed and the call returns
 * without sending.
 */
package it.dmd.rcd.device.settings.far;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.protocol.message.setup.far.RequestAudioVolume;
import it.dmd.rcd.device.protocol.message.setup.far.UpdateAudioVolume;

import org.json.JSONException;

public class Audio {
    public int audioBeep;
    public int audioAnimation;

    public Audio() {

        // nothing to do
    }

    public Audio(int audioBeep, int audioAnimation) {
        this.audioBeep = audioBeep;
        this.audioAnimation = audioAnimation;
    }

    public static void load() {
        try {
            Far.getInstance().sendJsonRequest(new RequestAudioVolume());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            Far.getInstance().sendJsonRequest(new UpdateAudioVolume(this));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
