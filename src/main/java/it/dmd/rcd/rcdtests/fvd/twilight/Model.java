package it.dmd.rcd.rcdtests.fvd.twilight;

/**
 * Every field starts as "Default", so none is null before real values arrive.
 */
public class Model {
    public String TestName;
    public int Test;
    public String[] Cmds; //Change/Up/Down/VA
    public String Chrs; //characters to display
    public String Va; //value associated to characters to display
    public String[] VAvalues; //possible values associated to characters to display
    public String FGColor; //Normal/BW
    public String Font;

    public Model() {
        TestName = "Default";
        Test = 0;
        // No command matches this default list, so all command controls start hidden.
        Cmds = new String[]{"Default"};
        Chrs = "Default";
        Va = "Default";
        VAvalues = new String[]{"Default"};
        FGColor = "Default";
        Font = "Default";
    }
}
