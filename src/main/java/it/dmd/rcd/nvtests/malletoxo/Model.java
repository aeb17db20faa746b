/*
 * Holds the figure's view (0 or 1) and color string, starting at view 0 and "RG".
 */
package it.dmd.rcd.nvtests.malletoxo;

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

	public void setColor(String c) {
		color = c;
	}

	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}

	/**
	 * Calls alternate between appending "Inv" and removing it while flipping view, so four taps
	 * step the counter from 1/4 to 4/4; a color without "RG" comes back as "Pola".
	 */
	public void changeView() {
		if (this.color.contains("Inv")) {
			this.view++;
			if (this.view > 1)
				this.view = 0;
			this.color = !this.color.contains("RG") ? "Pola" : "RG";
		} else
			this.color += "Inv";
	}

	public String getViewNumber() {
		if (this.color.contains("Inv"))
			return String.valueOf(this.view * 2 + 1 + 1);

		return String.valueOf(this.view * 2 + 1);
	}

	public String getTotView() {
		return "4";
	}

}
