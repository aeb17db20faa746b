/*
 * Plain data read by the fragment to redraw the screen. Placeholder defaults match no real value
 * until data is assigned; testFont lists the font icon numbers.
 */
package it.dmd.rcd.rcdtests.fvd.etdrs;

public class Model {
    public String TestName = "Default";
    public int Test = 0;
    public String[] Cmds = { "Default" };
    public String Contrast = "Default";
    public String Info = "Default";
    public String[] Masking = { "Default" };
    public String[] Chrs = { "Default" };
    public String Font = "Default";
    public String[] VAs = { "Default" };
    public String[] VAvalues = { "Default" };
    public int UnderlinedIndex = -1;
    public int[] testFont = { 1, 5, 6, 14, 3 };
}
