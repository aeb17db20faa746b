/*
 * Plain field holder for a contrast test: character rows, masked row, contrast labels, font and
 * highlighted index.
 */
package it.dmd.rcd.rcdtests.fvd.csc;

public class Model {
    // Generali
    public String TestName = "Default";
    public int Test = 0;
    // Pulsanti abilitati
    public String Cmds = "Default";
    public String[] Masking = {"Default"};
    public String[] Chrs = {"Default"};
    public String[] Cs = {"Default"};
    // Stato
    public String[] ContrastValues = {"Default"};
    public String Font = "Default";
    /**
     * -1 matches no button index.
     */
    public int UnderlinedIndex = -1;
}
