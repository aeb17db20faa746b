/*
 * Reads and steps the beep and animation levels stored in the Far singleton's audioSettings,
 * holding no state of its own. Each getter returns -1 when audioSettings is null, and the setters
 * then do nothing.
 */
package it.dmd.rcd.settings.fvd.audio;

import android.util.Log;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.settings.far.Audio;

public class AudioModel {
	
	/**
	 * Costruttore 
	 */
	public AudioModel() {
		// Each new model calls Audio.load() before any value is read.
		Audio.load();
	}
	
	/**
	 * Lettura Audio Beep da FAR
	 */
	public int getAudioBeep() {
		int farValue = Far.getInstance().audioSettings == null ? -1 : Far.getInstance().audioSettings.audioBeep;
		Log.e(getClass().getName(), "AUDIO BEEP FROM FAR : " + farValue);
		return farValue;
	}

	/**
	 * Modifica Audio Beep su FAR
	 */
	public void setAudioBeep(int audiobeep) {
		if (Far.getInstance().audioSettings != null ) Far.getInstance().audioSettings.audioBeep = audiobeep;
	}
	
	/**
	 * Lettura Audio Animation da FAR
	 */
	public int getAudioAnimation() {
		int farValue = Far.getInstance().audioSettings == null ? -1 : Far.getInstance().audioSettings.audioAnimation;
		Log.e(getClass().getName(), "AUDIO ANIMATION FROM FAR : " + farValue);
		return farValue;
	}

	/**
	 * Modifica Audio Animation su FAR
	 */
	public void setAudioAnimation(int audioAnimation) {
		if (Far.getInstance().audioSettings != null ) Far.getInstance().audioSettings.audioAnimation = audioAnimation;
	}
	
	public void clickUpBeep() {
		int v = getAudioBeep();
		// Steps by 10 and stops at the top: 90 becomes 100, and 100 stays; -1, the
		// missing-settings value, is never raised.
		if (v<100 && v!=-1) {
			v+=10;
			setAudioBeep(v);
		}
	}
	
	public void clickDownBeep() {
		int v = getAudioBeep();
		// Only positive values go down, so 10 becomes 0, and 0 or -1 stay as they are.
		if (v>0) {
			v-=10;
			setAudioBeep(v);
		}
	}

    public void clickUpAnimation() {
        int v = getAudioAnimation();
        // Same limits as the beep level.
        if (v<100 && v!=-1) {
            v+=10;
            setAudioAnimation(v);
        }
    }

    public void clickDownAnimation() {
        int v = getAudioAnimation();
        if (v>0) {
            v-=10;
            setAudioAnimation(v);
        }
    }
}
