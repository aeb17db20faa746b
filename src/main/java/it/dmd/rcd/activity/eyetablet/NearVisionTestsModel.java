/*
 * Serializable state shared between the near-vision menu and TestsActivity: the chosen group
 * constant, that group's array of test ids and the chosen test id. The group constants and
 * per-group test arrays are static. Some ids, such as 43 and 44, appear in more than one group.
 */
package it.dmd.rcd.activity.eyetablet;

import java.io.Serializable;

public class NearVisionTestsModel implements Serializable
{
    // gruppi di test
    public final static int READING = 1;
    public final static int MEASUREMENTS = 2;
    public final static int QUALITY_VISION = 3;
    public final static int BIOBINO = 4;
    public final static int SQUARE = 5;

    // costanti x il layout
    public final static int LABEL_SIZE = 25;
    public final static int LABEL_BIG_SIZE = 35;

    public final static double dCorrection = 1.5;

    // array con la lista di tests per i vari gruppi
    public final static int[] G_READING = new int[]
    {
        100, 101, 102, 103, 104, 105, 106, 107
    };

    public final static int[] G_MEASUREMENT = new int[]
    {
        108, 28, 10, 0, 3, 6, 5, 50, 25, 23, 35, 21, 26, 118, 109, 33
    };

    public final static int[] G_QUALITY_OF_VISION = new int[]
    {
        51, 20, 110, 43, 44, 37, 41, 42, 58, 56, 46, 17, 18
    };

    public final static int[] G_MKH_POLA = new int[]
    {
        43, 44, 441, 37, 41, 42, 531, 530, 55, 550, 45
    };

    private int currentTest = 0;
    /**
     * Defaults to 0, which matches no group constant; the activity treats it as READING.
     */
    private int currentGroupSelected;
    private int[] currentGroupTests;
    private int currentIndexGroupTests = 0;

    // Costruttore
    public NearVisionTestsModel()
    {
    }

    // Getter & Setter
    public int getCurrentTest()
    {
        return currentTest;
    }

    public void setCurrentTest(int currentTest)
    {
        this.currentTest = currentTest;
    }

    public int getCurrentGroupSelected()
    {
        return currentGroupSelected;
    }

    public void setCurrentGroupSelected(int currentGroupSelected)
    {
        this.currentGroupSelected = currentGroupSelected;
    }

    public int[] getCurrentGroupTests()
    {
        return currentGroupTests;
    }

    public void setCurrentGroupTests(int[] currentGroupTests)
    {
        // Stores the given array reference itself, so the model shares the static group array
        // rather than holding a copy.
        this.currentGroupTests = currentGroupTests;
    }
}
