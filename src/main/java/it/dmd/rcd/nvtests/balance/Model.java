/*
 * Holds the balance test number and color mode, and derives from the test number the acuity
 * values, letter grid, font and page counter that Drawer reads. Unknown test numbers are logged
 * and replaced with 26, so getVaValues and getChars can change the model's state as a side effect.
 */
package it.dmd.rcd.nvtests.balance;

import android.graphics.Typeface;

import it.dmd.rcd.activity.ActivitiesManager;
import it.dmd.rcd.util.Debug;

public class Model {
    //Balance

    private String color = "RG";

    /**
     * Stays 0 until setTest is called, and 0 matches no known test.
     */
    private int test;

    public int getTest() {
        return test;
    }

    public void setTest(int test) {
        this.test = test;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public double[] getVaValues() {

        double[] a;
        // One acuity value per letter column; tests 34 and 26 have five values, test 22 has three.
        switch (test) {
            case 22:
                a = new double[]{0.5, 0.8, 0.63};
                break;
            case 34:
                a = new double[]{0.32, 0.4, 0.5, 0.63, 0.8};
                break;
            case 26:
                a = new double[]{0.2, 0.32, 0.4, 0.5, 0.63};
                break;
            default:
                Debug.error(getClass().getCanonicalName() + ".getVaValues: test " + this.test + " non riconosciuto!");
                // Falls back to test 26, so later calls take the 26 branches without logging
                // again.
                setTest(26);
                a = new double[]{0.2, 0.32, 0.4, 0.5, 0.63};
        }
        return a;
    }

    public char[][] getChars() {
        if (test == 22) {
            // Tests 22 and 34 have a 3×5 grid; test 26 has 2×5.
            char[][] c = new char[3][5];
            c[0] = new char[]{'D', 'N', 'U', 'K', 'Z'};
            c[1] = new char[]{'C', 'E', 'N', 'U', 'P'};
            c[2] = new char[]{'N', 'K', 'E', 'Z', 'D'};

            return c;
        } else if (test == 34) { //Balance3
            char[][] c = new char[3][5];
            c[0] = new char[]{'B', 'R', 'F', 'H', 'U'};
            c[1] = new char[]{'D', 'P', 'E', 'A', 'V'};
            c[2] = new char[]{'S', 'K', 'P', 'N', 'T'};
            return c;
        } else if (test == 26) { //Balance2
            char[][] c = new char[2][5];
            c[0] = new char[]{'N', 'O', 'C', 'R', 'S'};
            c[1] = new char[]{'Z', 'V', 'K', 'H', 'O'};
            return c;
        }
        Debug.error(getClass().getCanonicalName() + ".getChars: test " + this.test + " non riconosciuto!");
        setTest(26);
        // The recursion ends after one extra call, because setTest(26) makes it return through the
        // 26 branch.
        return getChars();
    }

    public Typeface getTypefaceFont() {
        // A new Typeface is loaded from the top activity's assets on every call, which means on
        // every draw.
        return Typeface.createFromAsset(ActivitiesManager.getInstance().getTopActivity().getAssets(), "fonts/SnellenLetter.ttf");
    }

    public String getTotView() {
        return "2";
    }

    public String getView() {
        return "1";
    }
}
