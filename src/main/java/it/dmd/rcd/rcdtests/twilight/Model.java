/*
 * Holds one test state in public fields that the twilight screen reads directly; each starts as
 * "Default", Test as 0.
 */
package it.dmd.rcd.rcdtests.twilight;

public class Model {

    public String TestName="Default";
    public int Test=0;
    public String[] Cmds=new String[] {"Default"};
    public String Chrs="Default";
    public String Va="Default";
    public String[] VAvalues=new String[] {"Default"};
    public String FGColor="Default";
    public String Font="Default";

}
