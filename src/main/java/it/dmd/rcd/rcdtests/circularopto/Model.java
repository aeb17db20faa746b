/*
 * Plain state holder that Fragment reads on every update; each field starts with a placeholder
 * value until it is replaced.
 */
package it.dmd.rcd.rcdtests.circularopto;

public class Model {

	public String  TestName  = "Default";
	public int     Test      = 0;
	public String[] Cmds     = {"Default"};
	public String[] FgColorCmds = {"Default"};
	
	public String FGColor    = "Default";
	/**
	 * In Fragment, a value of 0 selects the "b" icon variant.
	 */
	public int View          = -1;
	public String Font       = "Default";
	public String Contrast   = "Default";
	public String[] Chrs     = {"Default"};
	public String[] VAvalues = {"Default"};
	public String[] VAs      = {"Default"};
}
