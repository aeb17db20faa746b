/*
 * Public fields read by the fragment; View starts at -1.
 */
package it.dmd.rcd.rcdtests.fvd.retinoscopy;

public class Model {

    public String  TestName = "Default";
    public int     Test = 0;
    public String  Cmds = "Default";
    public int     View = -1;

}
