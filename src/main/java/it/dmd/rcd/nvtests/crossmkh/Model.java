package it.dmd.rcd.nvtests.crossmkh;

public class Model {

    /**
     * Defaults to "RG". Drawer also checks for "Pola", "PolaInv" and "Inv" in this value.
     */
    private String color = "RG";

    public Model() {
    }

    /**
     * @return the color
     */
    public String getColor() {
        return color;
    }

    /**
     * @param argColor the color to set
     */
    public void setColor(String argColor) {
        this.color = argColor;
    }
}
