/*
 * Holds the title, HTML text, command mode and selected view, all as strings.
 */
package it.dmd.rcd.rcdtests.nvd.jaeger;

public class Model {
    public String Title = "Default";
    public String Text = "Default";
    public String Cmds = "Default";
    public String View = "0";
}
