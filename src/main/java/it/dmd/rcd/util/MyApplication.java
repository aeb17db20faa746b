/*
 * Publishes the running Application through a static field set in onCreate, then opens the
 * settings that need it; it can also wipe the app's data folder.
 */
package it.dmd.rcd.util;

import android.app.Application;

import java.io.File;

public class MyApplication extends Application
{
	private static MyApplication theInstance;

	public static MyApplication getInstance()
	{
		return theInstance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		theInstance = this;
		SharedPreferencesManager.getInstance().initSharedPreferences();
	}

	/**
	 * Deletes everything the app stored in its data folder, except the code cache and libraries.
	 */
	public void clearApplicationData()
	{
		File appDir = new File(getApplicationInfo().dataDir);
		String[] children = appDir.list();
		if (children == null)
			return;
		for (String child : children) {
			if (!child.equals("lib") && !child.equals("code_cache"))
				deleteDir(new File(appDir, child));
		}
	}

	/**
	 * Deletes depth first: a folder's contents go before the folder itself, since delete fails on
	 * a non-empty directory.
	 */
	private static boolean deleteDir(File dir)
	{
		String[] children = dir.list();
		if (children != null) {
			for (String child : children)
				deleteDir(new File(dir, child));
		}
		return dir.delete();
	}
}
