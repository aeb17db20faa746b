/*
 * Holds a test screen's state: name, test number, commands, colour options and selected view.
 */
package it.dmd.rcd.rcdtests.crosscylinderdots;

public class Model {
    public String TestName = "Default";
    public int Test = 0;

    public String Cmds = "Default";


    public String[] FgColorCmds = {"Default"};
    public String FGColor = "Default";

    public int View = -1;
}
