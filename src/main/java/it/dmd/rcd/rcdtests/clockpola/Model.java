/*
 * Holds the red/green–polarized test state and builds the asset names the Fragment loads.
 */
package it.dmd.rcd.rcdtests.clockpola;

/**
 * Model for the test 3
 */
public class Model {

    public String TestName = "Default";
    public int Test = 0;
    public String[] FgColorCmds = {"Default"};
    public String FGColor = "Default";

    public boolean Camera = true;

    public Model() {

    }

    /**
     * "Pola" adds pola/ and "RGInv" adds rginv/: "PolaInv" gives pola/table0, "RGInv" gives
     * rginv/table0, and "RG" gives table0.
     */
    public String getTableImageName() {
        String path;
        if (FGColor.contains("Pola"))
            path = "pola/";
        else
            path = "";
        if (FGColor.contains("RGInv"))
            path += "rginv/";
        return path + "table0";
    }

    /**
     * Only an exact "PolaInv" swaps eyes: right=true gives pola/left0, while "RG" with right=false
     * gives left0.
     */
    public String getEyeImageName(boolean right) {
        String image;
        // "PolaInv" swaps the two eyes
        if (FGColor.equals("PolaInv"))
            image = right ? "left" : "right";
        else
            image = right ? "right" : "left";

        String path;
        if (FGColor.contains("Pola"))
            path = "pola/";
        else
            path = "";
        if (FGColor.contains("RGInv"))
            path += "rginv/";
        return path + image + "0";
    }


}
