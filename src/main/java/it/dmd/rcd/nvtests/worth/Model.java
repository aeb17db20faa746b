package it.dmd.rcd.nvtests.worth;

/**
 * The Worth test (TWORTH) drawn on the tablet: red diamond, two green crosses and a white circle,
 * all at their first positions. Nothing on the tablet changes these values.
 */
public class Model {

	/**
	 * "RG" = red and green items on black; Drawer also knows "Inv" and "Pola" in this value.
	 */
	private String color = "RG";

	/**
	 * 0 to 3: which quarter-turn the four items sit at.
	 */
	private int view = 0;

	public String getColor() {return this.color;}

	public int getView() {return this.view;}

	/**
	 * false: diamond and crosses; true: four circles.
	 */
	public boolean isCircleMode() {return false;}
}
