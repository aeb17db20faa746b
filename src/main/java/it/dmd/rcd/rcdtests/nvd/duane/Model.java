/*
 * State the fragment reads; the length of FgColorCmds decides whether the colour button shows.
 */
package it.dmd.rcd.rcdtests.nvd.duane;

public class Model {

  public String TestName = "Default";
  public int Test = 0;
  public String[] FgColorCmds = {"Default"};
  public String FGColor = "Default";

}
