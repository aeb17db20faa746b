package it.dmd.rcd.nvtests.coincidence;

public class Model {
	
	private int test;
	private String color = "RG"; //"RG" = Red and Green; "RGInv" = Green and Red, "Pola" = Black and White, "PolaInv" = White and Black;
	
	public int getTest() {return this.test;}
	public void setTest(int test) {this.test = test;}
	
	/**
	 * This toggles 36 and 37; any other value becomes 36.
	 */
	public void changeView() {this.test = (this.test==36) ? 37 : 36;}
	
	public String getColor() {return this.color;}
	public void setColor(String color) {this.color = color;}

	/**
	 * Test 37 is shown as view 1 and everything else as view 2.
	 */
	public String getView() {return (this.test==37) ? "1" : "2";}
	public String getTotView() {return "2";}
}
