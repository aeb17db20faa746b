/*
 * Holds the state of one test screen as public fields set from outside, and derives the asset
 * names the fragment loads images from. Each name is a relative path made of an optional "pola/"
 * folder, an optional "rginv/" folder and a base name.
 */
package it.dmd.rcd.rcdtests.fvd.schober;

import java.util.Arrays;

public class Model {

    public String TestName = "Default";
    public int Test = 0;
    public String[] Cmds = { "Default" };
    public String[] FgColorCmds = { "Default" };
    public String[] Info = { "Default" };
    public String FGColor = "Default";

    public String getTableImageName() {
        String n = "";
        // fgcolorcmds
        if(Arrays.asList(FgColorCmds).contains("PolaInv")) {
            n += "pola/";
        }
        // fgcolor
        if(FGColor.equals("RGInv")) {
            n += "rginv/";
        }
        // nome
        n += "table0";
        return n;
    }

    /**
     * With FGColor "Normal" and no "PolaInv", getEyeImageName(true) gives "left0". With FGColor
     * "RGInv" and "PolaInv" offered, it gives "pola/rginv/right0", because there is no swap
     * outside "Normal".
     */
    public String getEyeImageName(boolean od) {
        String n = "";
        // in normal color mode the eyes are swapped
        if(FGColor.equals("Normal")) {
            if(od == true) {
                od = false;
            }
            else {
                od = true;
            }
        }
        // fgcolorcmds
        if(Arrays.asList(FgColorCmds).contains("PolaInv")) {
            n += "pola/";
        }
        // fgcolor
        if(FGColor.equals("RGInv")) {
            n += "rginv/";
        }
        // nome
        if(od) {
            n += "right";
        }
        else {
            n += "left";
        }
        n += "0";

        return n;
    }
}
