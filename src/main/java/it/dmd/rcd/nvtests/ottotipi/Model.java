package it.dmd.rcd.nvtests.ottotipi;

import android.content.Context;
import android.graphics.Typeface;

public class Model {
    public double[] AV_SCALE_40 = {0.1};
    public double[] AV_SCALE_65 = {0.1};
    public int wDA;
    public int hDA;
    private int test;

    public Model(Context context) { }

    public int getTest() { return test; }
    public void setTest(int test) { this.test = test; }
    public char[] getCharList() { return new char[] {'A'}; }
    public int getColorContrastLetters() { return 0xFF000000; }
    public String getFgColor() { return "Normal"; }
    public Typeface getTypefaceFont() { return Typeface.DEFAULT; }
}
