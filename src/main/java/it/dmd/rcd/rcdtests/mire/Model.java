/*
 * Public field holder read by the test fragment; until replaced, strings and arrays hold "Default"
 * and Test is zero.
 */
package it.dmd.rcd.rcdtests.mire;

public class Model {

    public String TestName = "Default";
    public int Test = 0;
    public String[] Cmds = {"Default"};
    public String[] FgColorCmds = {"Default"};
    public String[] VAs = {"Default"};
    public String Contrast = "Default";
    public String FGColor = "Default";
    public String Font = "Default";
    public String View = "Default";
    public String[] VaValues = {"Default"};
}
