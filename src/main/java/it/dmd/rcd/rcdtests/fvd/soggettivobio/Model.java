/*
 * Holds one test screen's state as public fields: Chrs has one string per character row, VAvalues
 * the labels of the value strip, and Va the value currently selected.
 */
package it.dmd.rcd.rcdtests.fvd.soggettivobio;

public class Model {

    public String TestName = "Default";
    public int Test = 0;
    public String[] Cmds = { "Default" };
    public String[] FgColorCmds = { "Default" };
    public String[] Chrs = { "Default" };
    public String Va = "Default";
    public String[] VAvalues = { "Default" };
    public String FGColor = "Default";
    public String Font = "Default";
}
