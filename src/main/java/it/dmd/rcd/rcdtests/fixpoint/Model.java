/*
 * Public fields the Fragment reads to pick button states and asset paths.
 */
package it.dmd.rcd.rcdtests.fixpoint;

public class Model {

    public String TestName = "Default";
    public int Test = 0;
    public String Cmds = "Default";

    public int View = -1;

}
