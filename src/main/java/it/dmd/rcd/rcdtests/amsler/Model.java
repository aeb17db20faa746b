/*
 * Mutable state the test screen reads; each field starts at a placeholder, with six tables
 * allowed.
 */
package it.dmd.rcd.rcdtests.amsler;

public class Model {
    public String TestName = "Default";
    public int Test = 0;
    public String Cmds[] = {"Default"};
    public String FgColorCmds[] = {"Default"};
    public String FGColor = "Default";
    public int Table = 0;
    public int MaxTables = 6;
    public String Info = "Default";
}
