/*
 * Supplies data for a test display: a fixed two-row grid of characters, typefaces loaded from the
 * app's font assets, and view counters that both return "2".
 */
package it.dmd.rcd.nvtests.circularoptobio;

import android.content.Context;
import android.graphics.Typeface;

public class Model {



	public double AV_40 = 0.32;

	public double AV_65 = 0.50;

	private Context context;

	public Model(Context context) {
		this.context = context;
	}

	//--------------------------------------------------------
	// BASE TEST
	//
	// D @ 6
	// -----------
	// 9 @ P
	//
	//--------------------------------------------------------
	public char[][] getChars() {
		// Row 0 is the upper sequence and row 1 the lower; the row aliases below write straight
		// into the returned array.
		char sequence[][] = new char[2][3];

		char[] sequence_up = sequence[0];
		sequence_up[0] = 'D';
		sequence_up[1] = '@';
		sequence_up[2] = '6'; 

		char[] sequence_down = sequence[1];
		sequence_down[0] = '9';
		sequence_down[1] = '@';
		sequence_down[2] = 'P'; 
		
		return sequence;
	}

	public Typeface getTypefaceFont(String font) {
		return Typeface.createFromAsset(this.context.getAssets(), "fonts/" + font + ".ttf");
	}

	public String getTotView() {
		return "2";
	}

	public String getView() {
		return "2"; 
	}
}
