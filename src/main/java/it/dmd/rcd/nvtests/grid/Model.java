package it.dmd.rcd.nvtests.grid;

/**
 * The two grid tables, 28 (TGRID_A) and 29 (TGRID_B). Drawer draws 28 one way and any other test
 * the other way; a tap switches between them and the counter reads "1/2" or "2/2".
 */
public class Model {

	private int test;

	public int getTest() {return this.test;}
	public void setTest(int test) {this.test = test;}

	/**
	 * This toggles 28 and 29; any other value becomes 28.
	 */
	public void changeView() {this.test = (this.test==28) ? 29 : 28;}

	/**
	 * Test 28 is shown as view 1 and everything else as view 2.
	 */
	public String getView() {return (this.test==28) ? "1" : "2";}
	public String getTotView() {return "2";}
}
