/*
 * Tracks which of two images, index 0 or 1, is selected and maps that index to an asset path, a
 * width converted from millimetres to pixels, and a white background.
 */
package it.dmd.rcd.nvtests.halfclock;

import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.Utility;

public class Model {
	private int view = 0;

	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;

		// Values above 1 wrap to 0, so setView(5) gives 0, while negative values are kept
		// unchanged.
		if (view > 1)
			this.view = 0;
	}

	public void increaseView() {
		this.view++;

		if (view > 1)
			this.view = 0;
	}

	public int getBackgroundColor () {
		return ColorManager.getTheIstance().WHITE_PURE;
	}

	public int getPxWidth() {
		double mm = 0;

		switch (view) {
			case 0:
				mm = 38.0;
				break;
			case 1:
				mm = 40;
				break;
			// Only a negative index set through setView reaches this branch; mm stays 0, so the
			// width is millimetersInPx(0).
			default:
				Debug.error(getClass().getCanonicalName() + ".getPxWidth: view = " + view + " non riconosciuta!");
				break;
		}

		return Utility.millimetersInPx(mm);
	}

	public String getFileNamePath() {
		// Index 1 gives "tests/35/table1.png".
		return "tests/" + 35 + "/" + "table" + view + ".png";
	}

	public String getTotView() {
		return "" + 2;
	}
}
