/*
 * Holds the reading test data: text rows, font name, two columns of acuity values and distance
 * labels, each defaulting to one "Default" entry; getFileNamePath always returns one fixed asset
 * path.
 */
package it.dmd.rcd.rcdtests.nvd.nvread;

public class Model {
    public String TestName = "Default";
    public int Test = 0;
    public String[] Texts = {"Default"};
    public String FontName = "Default";
    public String[] VAValues65 = {"Default"};
    public String[] VAValues40 = {"Default"};
    public String[] Distances = {"Default"};

    public String getFileNamePath() {
        return "tests/100/test_lettura_rodenstock.png";
    }
}
