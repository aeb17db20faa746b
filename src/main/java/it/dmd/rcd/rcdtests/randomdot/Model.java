/*
 * Holds a test's state in public fields. View starts at -1, which matches neither button in the
 * fragment's checks.
 */
package it.dmd.rcd.rcdtests.randomdot;

public class Model
{
    public String TestName="Default";
    public int Test=0;
    public String Cmds="Default";
    public int View=-1;
    public String Help="Default";

}
