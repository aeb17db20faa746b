package it.dmd.rcd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (language, country, distributor, colours, frame, rotation).
 */
public class SharedPreferencesManager
{
	private static volatile SharedPreferencesManager theInstance = new SharedPreferencesManager();

	/**
	 * null until initSharedPreferences runs.
	 */
	public SharedPreferences sp = null;

	private SharedPreferencesManager()
	{
	}

	public static SharedPreferencesManager getInstance()
	{
		return theInstance;
	}

	public void initSharedPreferences()
	{
		sp = MyApplication.getInstance().getSharedPreferences("it.dmd.rcd.settings", Context.MODE_PRIVATE);
	}
}
