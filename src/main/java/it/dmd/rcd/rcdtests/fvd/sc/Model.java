/*
 * Public fields read by the fragment; View starts at -1 and each array holds one default entry.
 */
package it.dmd.rcd.rcdtests.fvd.sc;

public class Model {

    public String   TestName = "Default";
    public int      Test = 0;
    public String[] Cmds = { "Default" };
    public int      View = -1;
    public String   Coords = "Default";
    public String[] Info = { "Default" };
    public String[] Phase = { "Default" };
    public String[] Types = { "Default" };
}
