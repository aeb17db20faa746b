/*
 * Holds the state one test screen renders, with defaults until assigned, and derives eye image
 * names from it.
 */
package it.dmd.rcd.rcdtests.cowen;

public class Model {
    public String TestName = "Default";
    public int Test = 0;

    public String Cmds = "Default";


    public String[] FgColorCmds = {"Default"};
    public String FGColor = "Default";

    public int View = -1;

    public boolean Camera = true;

    /**
     * Swaps sides unless FGColor is "Normal", then appends View: "Normal", View 1, od false gives
     * "left1".
     */
    public String getEyeImageName(boolean od){
        String eye = "";
        if(FGColor.equals("Normal")) {
            if (od)
                eye = "right";
            else
                eye = "left";
        } else {
            if (od)
                eye = "left";
            else
                eye = "right";
        }
        eye = eye + String.valueOf(View);
        return eye;
    }
}
