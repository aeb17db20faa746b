/*
 * Gives a fixed image width of 147 mm, converted to pixels.
 */
package it.dmd.rcd.nvtests.newspaper;

import it.dmd.rcd.util.Utility;

public class Model {

    public int getPxWidth() {
        int mmW = 147;
        return Utility.millimetersInPx(mmW);
    }

}
