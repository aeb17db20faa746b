/*
 * Wraps android.util.Log under the tag "RCD". Debug messages are written only when
 * GlobalVariables.ENABLE_DEBUG_LOG is true, while info, warning and error messages are always
 * logged.
 */
package it.dmd.rcd.util;

import android.util.Log;

import it.dmd.rcd.GlobalVariables;

public class Debug {
	private static final String TAG = "RCD";
	
	public static void log( String message) {
		if( GlobalVariables.ENABLE_DEBUG_LOG) {
			Log.d( TAG, message);
		}
	}
	
	public static void log( String tag, String message) {
		if( GlobalVariables.ENABLE_DEBUG_LOG) {
			Log.d( tag, message);
		}
	}
	
	public static void info( String message) {
		Log.i( TAG, message);
	}
	
	public static void warning( String message) {
		Log.w( TAG, message);
	}
	
	public static void error( String message) {
		Log.e( TAG, message);
	}
}
