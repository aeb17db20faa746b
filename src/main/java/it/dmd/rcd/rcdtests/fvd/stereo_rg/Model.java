/*
 * Plain holder for the stereo test state; the constructor fills every field with "Default"
 * placeholders, so the fragment's reads never meet null.
 */
package it.dmd.rcd.rcdtests.fvd.stereo_rg;

public class Model {
    public String TestName;
    public int Test;
    public String[] Cmds;
    public String View;
    public String Tables;
    public String Help;

    public Model() {
        TestName = "Default";
        Test = 0;
        Cmds = new String[]{"Default"};
        View = "Default";
        Tables = "Default";
        Help =  "Default";
    }
}
