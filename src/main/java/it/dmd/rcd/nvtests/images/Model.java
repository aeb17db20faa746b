/*
 * Maps a near-vision image test id to the pixel widths of its two images, converted from
 * millimetres by Utility.millimetersInPx. Ids pair up as 102/103, 104/105 and 106/107. Any other
 * id logs an error and gets {0, 0}.
 */
package it.dmd.rcd.nvtests.images;

import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.Utility;

public class Model  {

    public Model() { // Costruttore.
    }

    public int[] getPxWidth(int testId) {

        switch (testId) {

            case 102 :
            case 103 :
                int[] p1={Utility.millimetersInPx((float) 45.0), Utility.millimetersInPx((float) 75.0)};
                return p1;

            case 104 :
            case 105 :
                int[] p2 = {Utility.millimetersInPx(61.4), Utility.millimetersInPx(66.4)};
                return p2;

            case 106 :
            case 107 :
                int[] p3 = {Utility.millimetersInPx((float) 76.0), Utility.millimetersInPx((float) 76.0)};
                return p3;

            default:
                Debug.error(getClass().getCanonicalName() + ".draw: test " + testId + " non riconosciuto!");
                int[] p=  {0,0};
                return p;


        } // switch

    } // getPxWidth

}
