package it.dmd.rcd.rcdtests.malletoxo;

/**
 * Test state shown by the malletoxo screen. Unlike the ishihara model, Cmds here is a single
 * string.
 */
public class Model {
    public String TestName; // nome del test
    public int Test;        // numero del test
    public String Cmds;     // lista di comandi consentiti
    public String[] FgColorCmds;// lista di comandi inerenti al colore consentiti
    public String FGColor;  // indica il colore delle lettere su sfondo nero
    public String View;     // indica la vista corrente
    public boolean Camera;  // indica lo stato della telecamera

    public Model(){
        TestName = "Default";
        Test = 0;
        Cmds = "Default";
        FgColorCmds = new String[]{"Default"};
        FGColor = "Default";
        View = "-1";
        Camera = true;
    }

    /**
     * Asset name relative to tests/<Test>/. Both Pola and PolaInv use "pola/", only RGInv uses
     * "rginv/", and RG has no folder. For example, PolaInv with View "1" gives "pola/table1".
     */
    public String getTableImageName(){
        String tImgName = "";

        // Pola
        if(FGColor.contains("Pola"))
            tImgName += "pola/";

        // RGInv
        if(FGColor.equals("RGInv"))
            tImgName += "rginv/";

        tImgName += "table" + View;
        return tImgName;
    }

    /**
     * Same folder rule as the table, but numbered by the argument rather than the current View.
     */
    public String getViewIconName(int view){
        String tImgName = "";

        // Pola
        if(FGColor.contains("Pola"))
            tImgName += "pola/";

        // RGInv
        if(FGColor.equals("RGInv"))
            tImgName += "rginv/";

        tImgName += "table" + view;
        return tImgName;
    }

    public String getEyeImageName(boolean od){
        // true = OD
        // false = OS

        String eyeImgName = "";

        // PolaInv swaps the eyes. Under PolaInv, od=true with View "0" gives "pola/left0".
        if(FGColor.equals("PolaInv"))
            od = !od;

        // Pola
        if(FGColor.contains("Pola"))
            eyeImgName += "pola/";

        // RGInv
        if(FGColor.equals("RGInv"))
            eyeImgName += "rginv/";

        // left - right
        if(od)
            eyeImgName += "right";
        else
            eyeImgName += "left";

        // The View string is appended as is, so "-1" yields names such as "left-1".
        eyeImgName += View;

        return eyeImgName;
    }
}
