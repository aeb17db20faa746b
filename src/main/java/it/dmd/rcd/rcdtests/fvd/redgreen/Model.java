/*
 * Holds what the redgreen fragment shows: character rows, VA labels, the font folder, the offered
 * Cmds and View, which is compared as the string "0" or "1".
 */
package it.dmd.rcd.rcdtests.fvd.redgreen;

public class Model {

    public String TestName = "Default";

    public int Test = 0;

    public String[] Cmds = {"Default"};

    // this.Chrs [ riga ] [ id ].
    public String[] Chrs = {"Default"};

    // this.VAs [ id ].
    public String[] VAs = {"Default"};

    public String View = "Default";

    public String FGColor = "Default";
    public String Font = "Default";

    /**
     * The entry 0 selects the adult button, and any other value selects the children one.
     */
    public int[] testFont = {0, 50};
}
