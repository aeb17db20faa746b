/*
 * Holds the test state the fragment shows and maps FGColor to asset names: the Pola colours add
 * "pola/" and RGInv adds "rginv/". For inverted colours the eye name swaps left and right.
 */
package it.dmd.rcd.rcdtests.crossmkh;

public class Model {
	public String TestName = "Default";
	public int Test = 0;
	public boolean Camera = true;
	public String[] FgColorCmds = new String[] { "Default" };
	public String FGColor = "Default";

	public String getTableImageName() {
		String path = "";
		
		if(FGColor.equals("RGInv")){
			path += "rginv/";
		}
		
		if(FGColor.equals("Pola") || FGColor.equals("PolaInv")){
			path += "pola/";
		}
		
		return path + "table0";
	}
	
	public String getEyeImageName(boolean od){
		String path = "";		
		// For "PolaInv", getEyeImageName(true) gives "pola/left0"; for plain "RG" it gives
		// "right0", with no subfolder.
		String eye = ((FGColor.equals("PolaInv") || FGColor.equals("RGInv")) ? !od : od) ? "right" : "left";
		
		if(FGColor.contains("Pola") || FGColor.equals("PolaInv")){
			path += "pola/";
		}
		
		if(FGColor.contains("RGInv")){
			path += "rginv/";
		}
		
		return path + eye + "0";
	}
}
