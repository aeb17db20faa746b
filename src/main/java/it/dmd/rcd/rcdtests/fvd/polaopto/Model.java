package it.dmd.rcd.rcdtests.fvd.polaopto;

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
     * One string per display row, with one char per cell.
     */
    public String[] Chrs = {"Default"};
    public String[] VAs  = {"Default"};
    public String[] VAvalues = {"Default"};

    public String FGColor = "Default";

    public String Font = "Default";
    public int FontIndex = 0;
    public String Pattern = "Default";
    /**
     * Each entry must have a matching ib_pattern_<entry> view, used both for click listeners and
     * for highlighting.
     */
    public String[] patternValue = new String[] {"V", "Valign", "SameVA"};
}
