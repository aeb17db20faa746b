/*
 * Returns constant settings for the image test: the asset path, a pure black background, and 140
 * mm converted to pixels.
 */
package it.dmd.rcd.nvtests.anaglyph;

import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.Utility;

public class Model {

	public Model() {
		super();
	}
	
	public String getFileNamePath() {
		return "tests/110/table.png";
	}
	
	public int getBackgroundColor() {
		return ColorManager.getTheIstance().BLACK_PURE;
	}
	
	public int getPxWidth() {
		return Utility.millimetersInPx(140);
	}
	

}
