/*
 * Holds a test name and number with defaults; the newspaper fragment reads neither.
 */
package it.dmd.rcd.rcdtests.nvd.newspaper;

public class Model {
    public String TestName = "Default";
    public int Test = 0;
}
