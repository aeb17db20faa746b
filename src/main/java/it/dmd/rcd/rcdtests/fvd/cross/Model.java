package it.dmd.rcd.rcdtests.fvd.cross;

import java.util.Arrays;

/**
 * With the defaults no tested string matches, so every name below has no folder prefix and ends in
 * "0".
 */
public class Model {
    // Generali
    public String TestName = "Default";
    public int Test = 0;
    // Pulsanti abilitati
    public String Cmds = "Default";
    public String[] FgColorCmds = {"Default"};
    public boolean ValFix = true;
    // Stato
    public String FGColor = "Default";

    // Restituisce il nome dell'immagine della table in base a certi stati
    // - FGColor => Color Inversion cambia i colori
    // - ValFix => View evidenzia uno dei due icone
    public String getTableImageName()
    {
        // "pola/" comes from FgColorCmds and "rginv/" from FGColor, in that order. Both together
        // give "pola/rginv/table0" when ValFix is true, and "table1" ends the name when it is
        // false.
        String prefixfolder = "";
        if (Arrays.asList(FgColorCmds).contains("PolaInv"))
            prefixfolder = "pola/";
        if (FGColor.equals("RGInv"))
            prefixfolder += "rginv/";
        return prefixfolder + "table" + (ValFix ? "0" : "1");
    }

    // Restituisce il nome dell'immagine in base all'endiarizzo passato
    public String getViewIconName(int address)
    {
        String prefixfolder = "";
        if (Arrays.asList(FgColorCmds).contains("PolaInv"))
            prefixfolder = "pola/";
        if (FGColor.equals("RGInv"))
            prefixfolder += "rginv/";
        // address is appended as is, so 0 and 1 give table0 and table1 regardless of ValFix.
        return prefixfolder + "table" + String.valueOf(address);
    }

    // Restituisce il nome dell'immagine dell'occhio passato (true = destro)
    public String getEyeImageName(boolean os)
    {
        // se i colori sono stati invertiti vuol dire che l'occhio dx si scambia con quello di sx
        if (FGColor.equals("PolaInv"))
            os = !os;
        String prefixfolder = "";
        if (Arrays.asList(FgColorCmds).contains("PolaInv"))
            prefixfolder = "pola/";
        if (FGColor.equals("RGInv"))
            prefixfolder += "rginv/";
        // The swap reads FGColor, not FgColorCmds. FGColor "PolaInv", ValFix true, default
        // FgColorCmds and os false give "right0".
        return prefixfolder + (os ? "right" : "left") + (ValFix ? "0" : "1");
    }
}
