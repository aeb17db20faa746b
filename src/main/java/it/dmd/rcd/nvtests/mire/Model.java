/*
 * Holds a four-step index from 0 to 3 and maps it to an asset path and to an on-screen width,
 * given in millimetres and converted to pixels. The Fragment reads both after every index change.
 */
package it.dmd.rcd.nvtests.mire;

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
        // Only values above 3 wrap to 0. Negative values are kept, and then getPxWidth and
        // getFileNamePath log an error.
        if (this.view > 3) this.view = 0;
    }

    public void increaseView() {
        view++;
        // Wraps after the fourth step: 3 becomes 0.
        if (view > 3) view = 0;
    }

    public int getBackgroundColor() {
        return ColorManager.getTheIstance().BLACK_PURE;
    }

    public int getPxWidth() {

        double mm = 0.0;

        if (view == 0) {
            mm = 4.23;
        } else if (view == 1) {
            mm = 25.38;
        } else if (view == 2) {
            mm = 3.4;
        } else if (view == 3) {
            mm = 20.3;
        } else {
            // An out-of-range index leaves mm at 0.0, so the conversion below runs on zero.
            Debug.error(getClass().getCanonicalName() + ".getPxWidth: view = " + view + " non riconosciuta!");
        }
        return Utility.millimetersInPx(mm);
    }

    public String getFileNamePath() {
        String fileName = "";
        if (view == 0) {
            fileName = "tests/33/near/near2.png";
        } else if (view == 1) {
            fileName = "tests/32/near/near2.png";
        } else if (view == 2) {
            fileName = "tests/33/near/near0.png";
        } else if (view == 3) {
            fileName = "tests/32/near/near0.png";
        } else {
            // An out-of-range index returns the empty path, which the Fragment then fails to open.
            Debug.error(getClass().getCanonicalName() + ".getFileNamePath: view = " + view + " non riconosciuta!");
        }
        return fileName;
    }

    public String getTotView() {
        return "4";
    }
}
