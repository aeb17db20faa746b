/*
 * Holds the display state of the indicator test: a view index that cycles through 0, 1 and 2, and
 * a color string that defaults to "RG". The isolation circle shows on view 2, or always for
 * distributor 37.
 */
package it.dmd.rcd.nvtests.indicator;

import it.dmd.rcd.util.DistributorManager;

public class Model  {

    private int view = 0;

    // costruttore
    public Model() {

    }

    /* **************************************************************************************
     * GETTER E SETTER
     ****************************************************************************************/
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    private String color = "RG";

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    /**
     * Wraps after 2, for example view 2 → 3 → reset to 0.
     */
    public void changeView(){
        view++;
        if(view>2)
            view=0;
    }


    public boolean getIsolationCircle(){

        // distributor 37 always shows the isolation circle
        if(DistributorManager.getInstance().getCurrentDistributor() == 37 )
            return true;

        // True for any view other than 0 or 1; through changeView that means only view 2.
        return !(view == 0 || view == 1);
    }

    public boolean getExtendedCorona(){
        return false;
    }



    public String getTotView(){

        return "3";
    }




}
