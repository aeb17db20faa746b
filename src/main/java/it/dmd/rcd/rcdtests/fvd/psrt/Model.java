/*
 * Holds what the psrt fragment shows. View picks both the flipper page and the branch of
 * dataModelHasChanged by matching the FASE constants 0 to 3.
 */
package it.dmd.rcd.rcdtests.fvd.psrt;

public class Model {

    public String TestName = "Default";

    public int Test = 0;

    public String[] Cmds = {"Default"};

    public String FGColor = "Default";
    public String Font = "Default";

    // this.Chrs [ riga ] [ id ].
    public String[] Chrs = {"Default"};

    // this.VAs [ id ].
    public String[] VAs = {"Default"};

    public String[] VAvalues = {"Default"};

    public String Info = "Default";

    public final int FASE_PSRT_BCVA = 0;
    public final int FASE_PSRT_LUCE = 1;
    public final int FASE_PSRT_TIME = 2;
    public final int FASE_PSRT_END  = 3;

    /**
     * The value -1 matches no FASE constant.
     */
    public int View = -1;
}
