/*
 * Public field holder for the two-view test's state, read by the Fragment above; all fields start
 * at placeholder defaults.
 */
package it.dmd.rcd.rcdtests.clock;

/**
 * Model for the test 2
 */
public class Model {

    public String TestName = "Default";
    public int Test = 0;
    public String Cmds = "Default";
    public String[] FgColorCmds = {"Default"};
    public String FGColor = "Default";
    public int View = -1;

    public Model() {
    }

}
