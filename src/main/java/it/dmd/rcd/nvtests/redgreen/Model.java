/*
 * Tracks which of six red-green images is current, wrapping past 5 back to 0, and derives the
 * asset path, display width and background colour.
 */
package it.dmd.rcd.nvtests.redgreen;

import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.Utility;

public class Model {

    private final String[] VAsText = {"0.4","0.2","0.6"};

    private int view = 0;

    public int getView() {
        return view;
    }
    public void setView(int view) {
        this.view = view;
        // Only values above 5 wrap to 0; a negative value is stored as given.
        if(this.view > 5) this.view = 0;
    }
    public void increaseView() {
        this.view++;
        if(this.view > 5) this.view = 0;
    }

    public Model() {}

    public int getBackgroundColor() {
        int color = ColorManager.getTheIstance().BLACK_PURE;
        // Distributor codes 37 and 38 get a grey background in place of pure black.
        if(DistributorManager.getInstance().getCurrentDistributor() == 37
        || DistributorManager.getInstance().getCurrentDistributor() == 38) {
            color = 0xFF555555; // grigio scuro
        }
        return color;
    }

    public int getPxWidth() {
        int Mmfix = 407;
        int MM = (int) Utility.mmProportion(Mmfix, 700, 40);
        return  Utility.millimetersInPx(MM);
    }

    public String getFileNamePath() {
        // Example: view 2 gives tests/10/near/near2.png, so assets near0.png to near5.png are
        // expected.
        return "tests/10/near/near" + view + ".png";
    }
}
