/*
 * Holds the test state that Fragment reads and builds asset path pieces from FGColor: Pola modes
 * use a "pola/" folder, RGInv uses "rginv/", and plain RG uses the test folder root.
 */
package it.dmd.rcd.rcdtests.coincidence;

/**
 * This class represents the data model for the fragment
 *
 */
public class Model {

	public String TestName = "Default";
	public int Test = 0;

	public String Cmds = "Default";
	public String [] FgColorCmds = {"Default"};

	public String FGColor = "Default";
	
	public boolean Camera = true;

	
	/**
	 * E.g. "RGInv" gives "rginv/table0", "PolaInv" gives "pola/table0", and "RG" gives "table0".
	 */
	public String getTableImageName() {
		
		String img = "";
		
		if(FGColor.equals("RGInv"))
			img = "rginv/";
		
		if(FGColor.equals("Pola") || FGColor.equals("PolaInv"))
			img += "pola/";
		
		return img+"table0";
	}
	
	
	/**
	 * The id follows "table", e.g. FGColor "Pola" with id 0 gives "pola/table0".
	 */
	public String getViewIconName(int id) {
		
		String img = "";
		
		if(FGColor.equals("Pola") || FGColor.equals("PolaInv"))
			img += "pola/";
		
		if(FGColor.equals("RGInv"))
			img += "rginv/";
		
		return img+"table"+id;
	}
	
	
	/**
	 * E.g. "RGInv" with right true gives "rginv/right0", and "RG" with right false gives "left0".
	 */
	public String getEyeImageName(boolean right /*else left*/) {
		
		String side = "";
		
		// with PolaInv the sides are swapped
		if (FGColor.equals("PolaInv"))
			side = right ? "left" : "right" ;
		else
			side = right ? "right" : "left" ;
		
		String img = "";
		
		if(FGColor.equals("Pola") || FGColor.equals("PolaInv"))
			img += "pola/";
		
		if(FGColor.contains("RGInv"))
			img += "rginv/";
		
		return img+side+0;
	}
	
}
