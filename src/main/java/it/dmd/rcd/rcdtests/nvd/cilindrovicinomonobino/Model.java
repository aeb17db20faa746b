/*
 * State read by the fragment: Cmds, FGColor, Font and Chrs drive its repaint, and every string
 * starts as "Default".
 */
package it.dmd.rcd.rcdtests.nvd.cilindrovicinomonobino;

public class Model {

  public String TestName = "Default";
  public int Test = 0;
  public String Cmds = "Default";
  public String[] FgColorCmds = {"Default"};
  public String FGColor = "Default";
  public String Font = "Default";
  public String Chrs = "Default";

}
