/*
 * Holds which of the test's two pages is shown, 0 or 1, and builds the asset path from it. It also
 * gives a fixed black background and a 20 mm display width.
 */
package it.dmd.rcd.nvtests.crosscylinderdots;

import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.Utility;

public class Model {

    private int view = 0;

    public Model() {
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
        // Values above 1 wrap back to 0, so setView(2) stores 0.
        if (this.view > 1) {
            this.view = 0;
        }
    }

    public void increaseView() {
        // Toggles 0 to 1 and 1 back to 0.
        view++;
        if (view > 1) {
            view = 0;
        }
    }

    public int getBackgroundColor() {
        return ColorManager.getTheIstance().BLACK_PURE;
    }

    public int getPxWidth() {
        return Utility.millimetersInPx(20);
    }

    public String getFileNamePath() {
        return "tests/23/table" + view + ".png";
    }
}
