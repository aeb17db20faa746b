/*
 * Holds the state of the test screen and derives asset names from it, prefixing "pola/" whenever
 * FgColorCmds contains "PolaInv".
 */
package it.dmd.rcd.rcdtests.fvd.biocularcircularopto;

import java.util.Arrays;

public class Model {

    public String TestName = "Default";
    public int Test = 0;
    public String Cmds = "Default";
    public String[] FgColorCmds = {"Default"};
    public String FGColor = "Default";
    public String VA = "Default";
    public int View = -1;

    //image name
    public String getTableImageName(){
        return ( (Arrays.asList(FgColorCmds).contains("PolaInv") ? "pola/" : "")+"table"+String.valueOf(View) );
    }
    /**
     * Picks "right" for od and "left" otherwise, inverted whenever FGColor is not exactly
     * "Normal"; e.g. Normal, PolaInv, View 1, od true gives "pola/right1".
     */
    public String getEyeImageName( boolean od ){
        String eye = "";
        if ( !FGColor.equals("Normal") )
            od = !od;
        if ( od )
            eye = "right";
        else
            eye = "left";
        return ( (Arrays.asList(FgColorCmds).contains("PolaInv") ? "pola/" : "")+eye+String.valueOf(View) );
    }
    /**
     * Uses the given index, not View, so icon names do not depend on the current selection.
     */
    public String getViewIconName( int i_view ){
        return ( (Arrays.asList(FgColorCmds).contains("PolaInv") ? "pola/" : "")+"table"+String.valueOf(i_view) );
    }

}
