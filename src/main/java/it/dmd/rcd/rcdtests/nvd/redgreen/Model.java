package it.dmd.rcd.rcdtests.nvd.redgreen;

/**
 * Plain data holder. The fragment reads its public fields on every update.
 */
public class Model {

	/**
	 * Name of this test
	 */
	public String TestName = "Default";
	
	/**
	 * Number of this test
	 */
	public int Test = 0;
	
	/**
	 * Enable commands of this test
	 */
	public String Cmds = "Default";

	/**
	 * Index of the current view
	 */
	public int View = -1;

	/**
	 * Text shown for each view
	 */
	public String[] VAs = {"Default"};
	
}
