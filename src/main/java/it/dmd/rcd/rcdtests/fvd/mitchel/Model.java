package it.dmd.rcd.rcdtests.fvd.mitchel;

public class Model {
	public String TestName = "Default";
	public int Test = 0;
	public String[] Cmds = {"Default"};
	
	public String DEGs[] = {"Default"};

	/**
	 * Metodo che ritorna la rotazione in gradi del test
	 * @return la rotazione in gradi
	 */
	public int getRotDeg() { return Integer.parseInt(DEGs[0]); }

}
