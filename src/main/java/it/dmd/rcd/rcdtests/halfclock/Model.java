/*
 * Holds the test state that the screen reads; the "Default" strings and View -1 are the initial
 * values.
 */
package it.dmd.rcd.rcdtests.halfclock;

public class Model {
	public String TestName = "Default";
	public int Test = 0;
	public String Cmds = "Default";
	public String [] FgColorCmds = new String []{"Default"};
	public String FGColor = "Default";
	public String Info = "Default";
	public int View = -1;
}
