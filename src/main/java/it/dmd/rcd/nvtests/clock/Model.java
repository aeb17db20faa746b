/*
 * Fixed settings for the image test: black background, a 28 mm width converted to pixels by
 * Utility, and the asset path.
 */
package it.dmd.rcd.nvtests.clock;

import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.Utility;

public class Model {

    public int getBackgroundColor() {return ColorManager.getTheIstance().BLACK_PURE;}
    public int getPxWidth() {return Utility.millimetersInPx(28);}
    public String getFileNamePath() {return "tests/21/table0.png";}
    
}
