/*
 * Holds a test's state in public fields, each starting as "Default", zero or a one-element array,
 * so code that reads it before any update finds placeholders instead of null.
 */
package it.dmd.rcd.rcdtests.ottotipi;

public class Model
{
    public String TestName="Default";
    public int Test=0;
    public String[] Cmds={"Default"};
    public String[] FgColorCmds={"Default"};
    public String[] Chrs={"Default"};
    public String[] VAs={"Default"};
    public String[] VAvalues={"Default"};
    public String Contrast="Default";
    public String FGColor="Default";
    public int[] Masking={0};
    public int Crowding=0;
    public String Font="Default";
    public String Pattern="Default";
    public String[] patternValue={"V","Valign","SameVA"};

}
