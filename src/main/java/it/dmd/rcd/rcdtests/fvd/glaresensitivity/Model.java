/*
 * Plain data holder that the fragment reads when redrawing, with public fields starting as
 * "Default" placeholders; patternValue lists the pattern codes used to build pattern button ids.
 */
package it.dmd.rcd.rcdtests.fvd.glaresensitivity;

public class Model {
	public String TestName = "Default";
	public int Test = 0;
	public String[] Cmds = new String[]{ "Default" };
	public String[] Chrs = new String[]{ "Default" };
	public String[] VAs = new String[]{ "Default" };
	public String[] VAvalues = new String[]{ "Default" };
	public int[] Masking = new int[]{ 0 };
	public String Font = "Default";
	public String Pattern = "Default";
	public String[] patternValue = new String[] { "V", "Valign", "SameVA" };

}
