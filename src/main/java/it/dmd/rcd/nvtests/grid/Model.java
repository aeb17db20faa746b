package it.dmd.rcd.nvtests.grid;

public class Model {
    private int test;
    private int view = 1;
    private int totView = 1;

    public int getTest() { return test; }
    public void setTest(int test) { this.test = test; }
    public int getView() { return view; }
    public int getTotView() { return totView; }
    public void changeView() { view = view % totView + 1; }
}
