/*
 * Holds the page state: a layout kind, 0 or 1, and a colour mode name that starts as "RG".
 * changeView adds or removes "Inv", and on removal flips the kind, giving (0,"RG") → (0,"RGInv") →
 * (1,"RG") → (1,"RGInv") → (0,"RG").
 */
package it.dmd.rcd.nvtests.osterbergst;

public class Model {
	private int view;
	private String color;

	public Model() {
		view = 0;
		color = "RG";
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}

	public void changeView() {
		if (color.contains("Inv")) {
			view++;
			if (view > 1)
				view = 0;
			// Any name without "RG" becomes "Pola".
			color = (!color.contains("RG")) ? "Pola" : "RG";
		} else
			color += "Inv";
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
