/*
 * Holds the test state in public fields that start as "Default" placeholders, and derives
 * view-icon asset names from FGColor.
 */
package it.dmd.rcd.rcdtests.d6d8;

public class Model {

    public String TestName;
    public int Test;
    public String[] Cmds;
    public String[] FgColorCmds;
    public String[] Chrs;
    public String FGColor;
    public String Font;
    public String[] DEGs;
    public String[] DEGvalues;
    public int View;
    public boolean Camera;

    public Model() {

        TestName = "Default";
        Test = 0;
        Cmds = new String[]{"Default"};
        FgColorCmds = new String[]{"Default"};
        Chrs = new String[]{"Default"};
        FGColor = "Default";
        Font = "Default";
        DEGs = new String[]{"Default"};
        DEGvalues = new String[]{"Default"};
        // -1 matches neither view index, so either view button sends a change.
        View = -1;

        Camera = true;

    }

    /**
     * Adds pola/ for both Pola modes and rginv/ only for RGInv; RGInv with index 0 gives
     * rginv/table0.
     */
    public String getViewIconName(int idx) {
        String p = "";
        String r = "";
        if ((FGColor.equals("Pola")) || (FGColor.equals("PolaInv"))) {
            p = "pola/";
        }
        if (FGColor.equals("RGInv")) {
            r = "rginv/";
        }
        return p + r + "table" + String.valueOf(idx);
    }
}
