/*
 * Holds the grid test state the fragment reads; "Default" placeholders keep every field non-null,
 * and Cmds reveals the view buttons only when it equals "View".
 */
package it.dmd.rcd.rcdtests.grid;

public class Model {
    public String TestName;
    public int Test;
    public String Cmds; //View
    public String[] FgColorCmds; //Normal/Invert
    public String FGColor; //Normal/Invert

    public Model() {
        TestName = "Default";
        Test = 0;
        Cmds = "Default";
        FgColorCmds = new String[]{"Default"};
        FGColor = "Default";
    }
}
