package it.dmd.rcd.rcdtests.osterbergst;

/* Classe contenente gli attributi del test 1.
 * 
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
	 * Enable commands of foreground color
	 */
	public String[] FgColorCmds = {"Default"};
	
	/**
	 * The current foreground color set
	 */
	public String FGColor = "Default";

	/**
	 * Index of current active view
	 */
	public int View = -1;
	
	/**
	 * Status of camera (on or off)
	 */
	public boolean Camera = true;

	/**
	 * For example, View 1 gives "pola/table1" for both Pola and PolaInv, "rginv/table1" for RGInv
	 * and "table1" for RG. Both folders never apply at once.
	 */
	public String getTableImageName() {
		String PolaDir = (FGColor.contains("Pola") ? "pola/" : "");
		String RgInvDir = (FGColor.equals("RGInv") ? "rginv/" : "");
		return PolaDir + RgInvDir + "table" + View;
	}

	/**
	 * Same naming as getTableImageName, but uses the given index instead of the current View.
	 */
	public String getViewIconName(int view) {
		String PolaDir = (FGColor.contains("Pola") ? "pola/" : "");
		String RgInvDir = (FGColor.equals("RGInv") ? "rginv/" : "");
		return PolaDir + RgInvDir + "table" + view;
	}

	public String getEyeImageName(boolean isOD) {
		// con PolaInv gli occhi sono scambiati
		String OkUseOD = (FGColor.equals("PolaInv") ? "false" : "true");
		isOD =  (OkUseOD.equalsIgnoreCase("true") ?  isOD: !(isOD));
		String PolaDir = (FGColor.contains("Pola") ? "pola/" : "");
		String RgInvDir = (FGColor.equals("RGInv") ? "rginv/" : "");
		String eye = (isOD ? "right" : "left");
		return PolaDir + RgInvDir + eye + View;
	}

}
