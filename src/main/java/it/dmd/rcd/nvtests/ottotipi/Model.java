package it.dmd.rcd.nvtests.ottotipi;

import android.content.Context;
import android.graphics.Typeface;

import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.rcdtests.TestsManager;
import it.dmd.rcd.util.ColorManager;

/**
 * Near optotype charts drawn on the tablet: TSNELLEN, TNUMERI, TEALBI, TCLAND and TKOLT. One row
 * per AV_SCALE_40 value, from the largest letters down; AV_SCALE_65[i] labels the same row read at
 * 65 cm. The test number picks the font and the characters the rows are drawn from.
 */
public class Model {
	public double[] AV_SCALE_40 = {0.1, 0.16, 0.2, 0.25, 0.32, 0.4, 0.5, 0.63, 0.8, 1.0};
	public double[] AV_SCALE_65 = {0.16, 0.25, 0.32, 0.4, 0.5, 0.63, 0.8, 1.0, 1.25, 1.6};

	/**
	 * The drawing area, the whole screen in pixels.
	 */
	public int wDA;
	public int hDA;

	private int test;

	private Context context;

	public Model(Context context) {
		this.context = context;
		this.wDA = DeviceManager.getInstance().getX();
		this.hDA = DeviceManager.getInstance().getY();
	}

	public int getTest() {return this.test;}
	public void setTest(int test) {this.test = test;}

	/**
	 * In the EAlbiniCLandolt font 'A' to 'D' are the E in its four directions and '0' to '7' the
	 * Landolt C in its eight; FolkeSymbol holds the four children's symbols 'A' to 'D'.
	 */
	public char[] getCharList() {
		switch (test) {
			case TestsManager.TNUMERI:
				return new char[]{'2', '3', '4', '5', '6', '7', '8', '9'};
			case TestsManager.TEALBI:
			case TestsManager.TKOLT:
				return new char[]{'A', 'B', 'C', 'D'};
			case TestsManager.TCLAND:
				return new char[]{'0', '1', '2', '3', '4', '5', '6', '7'};
			default:
				return new char[]{'C', 'D', 'E', 'F', 'H', 'K', 'N', 'P', 'R', 'U', 'V', 'Z'};
		}
	}

	/**
	 * Loads the test's font from the assets on every call.
	 */
	public Typeface getTypefaceFont() {
		String font;
		switch (test) {
			case TestsManager.TEALBI:
			case TestsManager.TCLAND:
				font = "EAlbiniCLandolt";
				break;
			case TestsManager.TKOLT:
				font = "FolkeSymbol";
				break;
			default:
				font = "SnellenLetter";
				break;
		}
		return Typeface.createFromAsset(context.getAssets(), "fonts/" + font + ".ttf");
	}

	/**
	 * "Normal": black letters on white.
	 */
	public String getFgColor() {return "Normal";}

	public int getColorContrastLetters() {return ColorManager.getTheIstance().BLACK_PURE;}
}
