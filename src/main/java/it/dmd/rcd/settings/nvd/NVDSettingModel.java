/*
 * Exposes the shared Near.getInstance().settings values to the settings screen without keeping any
 * state of its own: each getter reads the live field and each setter writes it, so changes are
 * visible at once wherever that instance is used. The green and red arrays hold R, G and B at
 * indexes 0, 1 and 2. Brightness moves in steps of 10 with a ceiling of 100, while colour steps
 * are not clamped here and rely on the caller's bounds checks.
 */
package it.dmd.rcd.settings.nvd;

import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.settings.near.AllSettings;

public class NVDSettingModel {

	/**
	 * Reloads the settings each time a model is built; the activity builds one per screen
	 * instance.
	 */
	public NVDSettingModel(){
		AllSettings.load();
	}

	public int getGreenR(){
		return Near.getInstance().settings.green[0];
	}


	public int getGreenG(){
		return Near.getInstance().settings.green[1];
	}

	public int getGreenB(){
		return Near.getInstance().settings.green[2];
	}

	public int getRedR(){
		return Near.getInstance().settings.red[0];
	}

	public int getRedG(){
		return Near.getInstance().settings.red[1];
	}

	public int getRedB(){
		return Near.getInstance().settings.red[2];
	}

	public int getBrightnessPerc() {
		return Near.getInstance().settings.brightnessPerc;
	}

	public int getTimeoutScreen() {
		return Near.getInstance().settings.timeout;
	}

	public void setTimeoutScreen(int value) {
		Near.getInstance().settings.timeout = value;
	}

	public boolean isBrightnessAuto() {
		return Near.getInstance().settings.brightnessAuto;
	}

	/**
	 * Only a switch from auto to manual resets brightnessPerc to 100; turning auto on, or passing
	 * the current value, leaves it alone. The old flag must be read before it is overwritten.
	 */
	public void setBrightnessAuto(boolean value){

		//Setto a 100% la luminosità quando passo da modalità auto a manuale
		if(!value && Near.getInstance().settings.brightnessAuto)
			Near.getInstance().settings.brightnessPerc = 100;

		Near.getInstance().settings.brightnessAuto = value;
	}

	public void increaseBrightness() {

		// Snaps to 100 from 91 and above, so the value never passes 100: 85 becomes 95, 95 becomes
		// 100, and 100 stays.
		if (Near.getInstance().settings.brightnessPerc < 100) {
			if (Near.getInstance().settings.brightnessPerc >= 91)
				Near.getInstance().settings.brightnessPerc = 100;
			else
				Near.getInstance().settings.brightnessPerc += 10;
		}
	}

	public void decreaseBrightness() {

		// Stops at 10: starting from 100, repeated presses give 90, 80 and so on down to 10, after
		// which further presses do nothing.
		if (Near.getInstance().settings.brightnessPerc < 10 || Near.getInstance().settings.brightnessPerc == 10)
			return; // Luminosità nel range 10 - 100

		Near.getInstance().settings.brightnessPerc -= 10;
	}

	public void setBrightnessPerc(int value) {
		Near.getInstance().settings.brightnessPerc = value;
	}

	/**
	 * Writes into the existing arrays with no range checks; the activity's setGreen and setRed
	 * validate 0 to 255 before calling this method or setRed.
	 */
	public void setGreen(int R, int G, int B){
		Near.getInstance().settings.green[0] = R;
		Near.getInstance().settings.green[1] = G;
		Near.getInstance().settings.green[2] = B;
	}

	public void setRed(int R, int G, int B){
		Near.getInstance().settings.red[0] = R;
		Near.getInstance().settings.red[1] = G;
		Near.getInstance().settings.red[2] = B;
	}

	/**
	 * Any string other than "+" decrements, a null argument throws NullPointerException, and
	 * nothing is clamped, so callers must check 0 and 255 first; the five other step setters
	 * follow the same rule.
	 */
	public void setR_Green(String valore){
		if(valore.equals("+"))
			Near.getInstance().settings.green[0]++;
		else
			Near.getInstance().settings.green[0]--;
	}

	public void setG_Green(String valore){
		if(valore.equals("+"))
			Near.getInstance().settings.green[1]++;
		else
			Near.getInstance().settings.green[1]--;
	}

	public void setB_Green(String valore){
		if(valore.equals("+"))
			Near.getInstance().settings.green[2]++;
		else
			Near.getInstance().settings.green[2]--;
	}

	public void setR_Red(String valore){
		if(valore.equals("+"))
			Near.getInstance().settings.red[0]++;
		else
			Near.getInstance().settings.red[0]--;
	}

	public void setG_Red(String valore){
		if(valore.equals("+"))
			Near.getInstance().settings.red[1]++;
		else
			Near.getInstance().settings.red[1]--;
	}

	public void setB_Red(String valore){
		if(valore.equals("+"))
			Near.getInstance().settings.red[2]++;
		else
			Near.getInstance().settings.red[2]--;
	}
}
