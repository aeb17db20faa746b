/*
 * Public fields read by the biocular circular opto screen, each starting from a "Default" or zero
 * placeholder.
 */
package it.dmd.rcd.rcdtests.nvd.biocularcircularopto;

public class Model{
    //Common to all tests
    public String TestName = "Default";
    public int Test = 0;
    public String Cmds = "Default";
    public String[] FgColorCmds = new String[]{"Default"};
    public String FGColor = "Default";
    //Specific to ByocularCircularOpto
    public String VA = "Default";
    public String[] Chrs = new String[]{"Default"};
    public String Font = "Default";
}
