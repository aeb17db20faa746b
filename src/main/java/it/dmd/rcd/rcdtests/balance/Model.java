/*
 * Holds the balance-test state that the fragment reads, and builds asset file names by combining
 * FGColor, Test and View with flags read from the Far and Near singletons.
 */
package it.dmd.rcd.rcdtests.balance;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.Near;

public class Model
{
    public String TestName = "Default";
    public int Test = 0;
    public String Cmds = "Default";
    public String[] FgColorCmds = {"Default"};
    public String FGColor = "Default";
    public String[] VAs = {"Default"};
    public int View = -1;
    public boolean Camera = true;

    /**
     * Test 34 is offered only while Far's pola flag is set.
     */
    public int[] getTestList()
    {
    	if(Far.getInstance().getPola())
		{
			return new int[]{22, 26, 34};
		}
		return new int[]{22, 26};
    }

    /**
     * index is 1-based; with pola set and FVD running at examination type 1, index 1 gives
     * "test22pb" and index 3 gives "test34b", since 34 never gets "p".
     */
    public String getTestIconName(int index) {
		String icon = "test" + getTestList()[index-1];

		if(Far.getInstance().getPola() && !icon.contains(String.valueOf(34))) {
				icon += "p";
		}

		if (Far.getInstance().getCurrentExaminationTypeIndex() == 1 && Far.getInstance().FVDActivityIsRunning)
		{
			icon += "b";
		}

		if (Near.getInstance().NVDActivityIsRunning && index == 2)
		{
			icon += "_near";
		}

		return icon;
	}

	public String getTableImageName() {
		String fileName = "";

		if(FGColor.contains("Pola") && Test != 34) {
			fileName += "pola/";
		}
		if(FGColor.contains("RGInv")) {
			fileName += "rginv/";
		}

		fileName += "table" + View;
		if (Near.getInstance().NVDActivityIsRunning && Test == 26) {
			fileName +=  "_near";
		}
		return fileName;
	}

	public String getEyeImageName(boolean od) {
		String fileName = "";

		// Only "PolaInv" swaps sides, so od=true then yields a "left" name.
		boolean right = FGColor.equals("PolaInv")?!od:od;

		if(FGColor.contains("Pola") && Test != 34) {
			fileName += "pola/";
		}
		if(FGColor.contains("RGInv")) {
			fileName += "rginv/";
		}

		fileName += right ? "right" : "left";

		fileName += View;
		if (Near.getInstance().NVDActivityIsRunning && Test == 26) {
			fileName +=  "_near";
		}

		return fileName;
	}


	public String getViewIconName()
	{
		String fileName = "";

		if(FGColor.contains("Pola") && Test != 34) {
			fileName += "pola/";
		}
		fileName += "table";
		// View 0 yields "table1"; any other View, including the default -1, yields "table0".
		if(View == 0)
		{
			fileName += "1";
		}
		else
		{
			fileName += "0";
		}

		return fileName;
	}

}
