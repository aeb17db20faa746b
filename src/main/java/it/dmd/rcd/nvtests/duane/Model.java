/*
 * Supplies fixed display settings for a single-image test: a black background, a width of 26.2 mm
 * in pixels and one asset path.
 */
package it.dmd.rcd.nvtests.duane;

import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.Utility;

public class Model {

    public Model() {
    }

    public int getBackgroundColor() {
        return ColorManager.getTheIstance().BLACK_PURE;
    }

    public int getPxWidth() {
        return Utility.millimetersInPx(26.2);
    }

    public String getFileNamePath() {
        return "tests/108/table.png";
    }
}
