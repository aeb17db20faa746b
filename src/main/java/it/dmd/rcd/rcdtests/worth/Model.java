/*
 * Holds one test state and turns it into image file names, where FGColor and FgColorCmds choose
 * subfolders and View picks the numbered image.
 */
package it.dmd.rcd.rcdtests.worth;

import java.util.Arrays;

public class Model {

    public String TestName="Default";
    public int Test=0;
    public String Cmds="Default";
    public String[] FgColorCmds=new String[] {"Default"};
    public String FGColor="Default";
    public int View=-1;
    public int MaxView=-1;

    /**
     * "PolaInv" swaps the side and "RGInv" adds a folder: with View 2 and os true the result is
     * "right2", "left2" under PolaInv, or "rginv/right2" under RGInv.
     */
    public String getEyeImageName(boolean os) {
        boolean op=os;
        if (FGColor.equals("PolaInv")) op=!op;
        String subpath="";
        if (FGColor.equals("RGInv")) subpath+="rginv/";
        return subpath+(op?"right":"left")+ String.valueOf(View);
    }

    public String getTableImageName() {
        String subpath="";
        if (Arrays.asList(FgColorCmds).contains("PolaInv")) subpath+="pola/";
        if (FGColor.equals("RGInv")) subpath+="rginv/";
        return subpath+"table"+ String.valueOf(View);
    }

    public String getViewImageName() {
        String subpath="";
        if (Arrays.asList(FgColorCmds).contains("PolaInv")) subpath+="pola/";
        if (FGColor.equals("RGInv")) subpath+="rginv/";
        int nv=getNextView();
        return subpath+"table"+String.valueOf(nv);
    }

    /**
     * Wraps past MaxView to 0: View 3 with MaxView 3 gives 0, and the starting values of -1 for
     * both also give 0.
     */
    public int getNextView() {
        int nv=View+1;
        return (nv>MaxView)?0:nv;
    }

}
