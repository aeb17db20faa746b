package it.dmd.rcd.device;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import it.dmd.rcd.util.MyApplication;
import it.dmd.rcd.util.SharedPreferencesManager;

/**
 * Describes the tablet the app runs on: its hardware code, its screen size and pixel pitch, and how
 * the near tests have to draw on it.
 */
public class DeviceManager
{
	/**
	 * Any tablet that is not one of the numbered DMD models (1 to 7).
	 */
	public static final int HW_GENERIC = 0;

	private static volatile DeviceManager theInstance = new DeviceManager();

	private int hw = HW_GENERIC;
	private DisplayMetrics metrics = null;

	private DeviceManager()
	{
	}

	public static DeviceManager getInstance()
	{
		return theInstance;
	}

	/**
	 * Reads the screen. The hardware code stays HW_GENERIC: the app knows no model of this tablet.
	 */
	public void setHW()
	{
		hw = HW_GENERIC;
		metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealMetrics(metrics);
	}

	public int getHW()
	{
		return hw;
	}

	private DisplayMetrics getMetrics()
	{
		if (metrics == null)
			setHW();
		return metrics;
	}

	/**
	 * Millimetres per pixel.
	 */
	public float getPX()
	{
		return 25.4f / getMetrics().xdpi;
	}

	public int getX()
	{
		return getMetrics().widthPixels;
	}

	public int getY()
	{
		return getMetrics().heightPixels;
	}

	/**
	 * The screen of a plain tablet has no polarising filter: the near tests separate the eyes by colour.
	 */
	public boolean isPolarized()
	{
		return false;
	}

	/**
	 * The "frame" setting that DeviceSettingActivity stores.
	 */
	public boolean getFrameSetting()
	{
		return Boolean.parseBoolean(SharedPreferencesManager.getInstance().sp.getString("frame", "false"));
	}

	/**
	 * true: the stripes of one pixel that separate the eyes run as rows.
	 */
	public boolean getDrawOrientation()
	{
		return true;
	}

	/**
	 * true: the even rows (or columns) are the right eye's.
	 */
	public boolean parPxForRightEye()
	{
		return true;
	}
}
