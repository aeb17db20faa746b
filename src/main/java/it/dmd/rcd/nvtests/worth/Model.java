package it.dmd.rcd.nvtests.worth;

public class Model {
    private String color = "RG";
    private int view = 0;

    public String getColor() { return color; }
    public int getView() { return view; }
    public boolean isCircleMode() { return false; }
}
