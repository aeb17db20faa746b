/*
 * Holds the current view index and colour mode for the test; changeView steps from RG, view 0: RG,
 * RGInv, then view 1 RG, RGInv, then back to the start.
 */
package it.dmd.rcd.nvtests.stereobalance;

public class Model {

	private int view = 0;
	
	public final String[] DEGREES = {"12'", "9'", "6'"};
	
	private String color = "RG"; // RG PolaInv Pola RGInv
	
	public String getColor() {
		return color;
	}
	
	public void setColor(final String color) {
		this.color = color;
	}
	
	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}
	
	/**
	 * A non-Inv colour gains "Inv"; an Inv colour drops it and advances view, wrapping after 1.
	 */
	public void changeView() {
		if (color.contains("Inv")) {
			view++;
			if (view > 1) {
				view = 0;
			}
			color = !color.contains("RG") ? "Pola" : "RG";
		} else {
			color = color + "Inv";
		}
	}
	
	/**
	 * Any view other than 0, 1 or 2 falls back to 12.
	 */
	public float getDeviation() {
		if (getView() == 0) {
			return 12.0f;
		} else if (getView() == 1) {
			return 9.0f;
		} else if (getView() == 2) {
			return 6.0f;
		} else {
			return 12.0f;
		}
	}

	public String getViewNumber() {
		if (color.contains("Inv"))
			return String.valueOf(view * 2 + 2);
		else
			return String.valueOf(view * 2 + 1);
	}
	
	public String getTotView() {
		return "4";
	}
}
