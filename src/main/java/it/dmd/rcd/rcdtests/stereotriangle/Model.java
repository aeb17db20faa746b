/*
 * Holds the test state and derives asset image names from FGColor; the "Default" initial values
 * match no colour mode, so the names fall back to plain ones.
 */
package it.dmd.rcd.rcdtests.stereotriangle;

public class Model {
    // Master Cmd Datas
    public String TestName = "Default";
    public int Test = 0;
    public String Cmds = "Default";
    public String[] FgColorCmds = {"Default"};
    public String FGColor = "Default";
    public String[] DEGvalues = {"Default"};
    public String DEGs = "Default";
    public boolean Camera = true;

    /**
     * "RGInv" gives "rginv/table0", "Pola" or "PolaInv" give "pola/table0", anything else gives
     * "table0".
     */
    public String getTableImageName(){
        String retVal = "";
        if (this.FGColor.equals("RGInv")) {
            retVal = retVal + "rginv/";
        }
        if (this.FGColor.equals("Pola") || this.FGColor.equals("PolaInv")) {
            retVal = retVal + "pola/";
        }
        retVal = retVal + "table0";
        return  retVal;
    }
    /**
     * Inverted modes swap eyes: PolaInv with right true gives "left0", then "pola/left0". RG with
     * right false gives "left0".
     */
    public String getEyeImageName(boolean right){
        String retVal = "";
        if (this.FGColor.equals("PolaInv") || this.FGColor.equals("RGInv")) {
            retVal = right ? "left" : "right" ;
        }else{
            retVal = right ? "right" : "left" ;
        }
        retVal = retVal + "0";

        if (this.FGColor.contains("RGInv")) {
            retVal = "rginv/" + retVal;
        }
        if (this.FGColor.contains("Pola") || this.FGColor.equals("PolaInv")) {
            retVal = "pola/" + retVal;
        }
        return  retVal;
    }
}
