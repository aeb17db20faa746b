/*
 * Supplies fixed ARGB colour constants and two user-chosen colours, green and red, whose red,
 * green and blue components are stored as strings in the preferences held by
 * SharedPreferencesManager. Each component getter reads one key, trims the text and parses it as
 * an int. getGreenUser and getRedUser combine three of those reads into an opaque colour. The
 * setters write the raw string back with apply, so the next getter call already sees the new
 * value.
 */
package it.dmd.rcd.util;

import android.content.SharedPreferences;
import android.graphics.Color;

public class ColorManager {

	public final int GREEN_PURE = android.graphics.Color.rgb( 0, 255, 0);
	public final int RED_PURE = android.graphics.Color.rgb( 255, 0, 0);
	public final int BLACK_PURE = android.graphics.Color.rgb( 0, 0, 0);
	public final int WHITE_PURE = android.graphics.Color.rgb( 0xff, 0xff, 0xff);
	public final int DARK_GREY = 0xFF555555;
	/**
	 * The alpha byte 0xD0 makes this the same grey as DARK_GREY but partly transparent.
	 */
	public final int DARK_GREY_CAMERA = 0xD0555555;
	public final int DARK_GREY_HOYA = 0xFFAAAAAA;
	public final int WHITE_FORECOLOR_RG = android.graphics.Color.rgb( 0xa0, 0xa0, 0xa0);
	public final int GREY_FRAME = android.graphics.Color.rgb( 0x55, 0x55, 0x55);

	/**
	 * Created eagerly when the class loads, so getTheIstance never returns null. The public
	 * constructor still allows other instances, and they read the same preference keys.
	 */
	private static volatile ColorManager theIstance = new ColorManager();

	public static ColorManager getTheIstance() {
		return theIstance;
	}

	/**
	 * The defaults 0/255/0 for green and 255/0/0 for red give the same colours as GREEN_PURE and
	 * RED_PURE when nothing is saved. A stored value that is not a whole number after trimming,
	 * such as "12a", makes parseInt throw NumberFormatException.
	 */
	public int getR_green() {
		String R = SharedPreferencesManager.getInstance().sp.getString("R_green", "0");
		return Integer.parseInt(R.trim());
	}

	public int getG_green() {
		String G = SharedPreferencesManager.getInstance().sp.getString("G_green", "255");
		return Integer.parseInt(G.trim());
	}

	public int getB_green() {
		String B = SharedPreferencesManager.getInstance().sp.getString("B_green", "0");
		return Integer.parseInt(B.trim());
	}

	public int getR_red() {
		String R = SharedPreferencesManager.getInstance().sp.getString("R_red", "255");
		return Integer.parseInt(R.trim());
	}

	public int getG_red() {
		String G = SharedPreferencesManager.getInstance().sp.getString("G_red", "0");
		return Integer.parseInt(G.trim());
	}

	public int getB_red() {
		String B = SharedPreferencesManager.getInstance().sp.getString("B_red", "0");
		return Integer.parseInt(B.trim());
	}

	/**
	 * The string is stored unchecked, so it must parse as an int for the matching getter to
	 * succeed.
	 */
	public void setR_green(String value) {
		SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().sp.edit();
		editor.putString("R_green", value);
		editor.apply();
	}

	public void setG_green(String value) {
		SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().sp.edit();
		editor.putString("G_green", value);
		editor.apply();
	}

	public void setB_green(String value) {
		SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().sp.edit();
		editor.putString("B_green", value);
		editor.apply();
	}

	public void setR_red(String value) {
		SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().sp.edit();
		editor.putString("R_red", value);
		editor.apply();
	}

	public void setG_red(String value) {
		SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().sp.edit();
		editor.putString("G_red", value);
		editor.apply();
	}

	public void setB_red(String value) {
		SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().sp.edit();
		editor.putString("B_red", value);
		editor.apply();
	}

	public ColorManager() {
	}
	
	/**
	 * Reads the three green keys again on every call, so with the defaults the result equals
	 * GREEN_PURE.
	 */
	public int getGreenUser() {
		return android.graphics.Color.rgb(getR_green(), getG_green(), getB_green());
	}
	
	public int getRedUser() {
		return android.graphics.Color.rgb(getR_red(), getG_red(), getB_red());
	}
}
