/*
 * Holds the colour mode, table number and view number that Drawer paints from and Fragment
 * advances, starting at Normal, table 0 and view 1.
 */
package it.dmd.rcd.nvtests.amsler;

public class Model {

    private final int MAX_TABLES = 6;

    private String color;
    private int table;
    private int view;

    public Model() {
        this.color = "Normal";
        this.table = 0;
        this.view = 1;
    }

    public String getColor() {
        return color;
    }

    public void setFGColor(String color) {
        this.color = color;
    }

    public int getTable() {
        return table;
    }

    public void setTable(int t) {
        this.table = t;
    }

    void changeTableLeft() {
        this.table--;

        if (this.table < 0) {
            this.table = 5;
        }
    }

    /**
     * The modulo wraps 5 back to 0, matching the wrap to 5 in changeTableLeft.
     */
    public void changeTableRight() {
        this.table++;
        this.table = this.table % MAX_TABLES;
    }

    /**
     * Cycles three views: Normal table 0 is view 1, then table 1 is view 2, then RB table 0 is
     * view 3, then back to view 1. Table 1 moves to RB whatever the colour, and any other state,
     * such as table 2 or BW, is left unchanged.
     */
    public void changeView() {
        if ((this.table == 0) && (this.color.equals("Normal"))) {
            this.table = 1;
            this.view = 2;
        } else if (this.table == 1) {
            this.table = 0;
            this.color = "RB";
            this.view = 3;
        } else if ((this.table == 0) && (this.color.equals("RB"))) {
            this.color = "Normal";
            this.view = 1;
        }
    }

    public int getView() {
        return this.view;
    }

    public void setView(int v) {
        this.view = v;
    }

    public String getTotView() {
        return "3";
    }
}
