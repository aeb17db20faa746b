package it.dmd.rcd.rcdtests.fvd.phorias;

import java.util.Arrays;

public class Model {

    /**
     * Contiene il messaggio JSON contenente il nome del test
     */
    public String TestName = "Default";

    /**
     * Contiene il numero del test
     */
    public int Test = 0;

    /**
     * Contiene comandi disponibili per il test
     */
    public String[] Cmds = {"Default"};

    /**
     * Contiene comandi relativi al colore dei chr disponibili per il test
     */
    public String[] FgColorCmds = {"Default"};

    /**
     * Contiene il colore attuale dei chr
     */
    public String FGColor = "Default";

    public String DEGs = "Default";

    /**
     * Builds the image name from the cell index: with it = 3 this gives "table3", or "pola/table3"
     * when FgColorCmds offers "PolaInv".
     */
    public String getViewIconName(int it){
        String imgName = "";

        if (Arrays.asList(FgColorCmds).contains("PolaInv")){
            imgName += "pola/";
        }
        imgName += "table"+it;
        return imgName;
    }

    public String getTableImageName(){
        String imgName = "";
        if (Arrays.asList(FgColorCmds).contains("PolaInv")){
            imgName += "pola/";
        }
        if (FGColor.equals("RGInv")){
            imgName += "rginv/";
        }
        imgName += "table0";
        return imgName;
    }

    /**
     * Left and right swap when FGColor is exactly "PolaInv". For example, isRight = true gives
     * "left0". The "pola/" and "rginv/" prefixes can both apply, as in "pola/rginv/right0".
     */
    public String  getEyeImageName(boolean isRight){

        boolean e = isRight;
        if (FGColor.equals("PolaInv"))
            e = !e;

        String imgName = "";

        if (Arrays.asList(FgColorCmds).contains("PolaInv")){
            imgName += "pola/";
        }

        if (FGColor.equals("RGInv")){
            imgName += "rginv/";
        }

        if (e)
            imgName += "right0";
        else
            imgName += "left0";

        return imgName;
    }
}
