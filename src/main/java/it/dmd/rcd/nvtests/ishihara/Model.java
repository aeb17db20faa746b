/*
 * Tracks the current plate (1 to 25) and its group (1 to 7) for the color plate test. Group 1 is
 * plate 1 alone. Groups 2 to 7 each cover four plates, starting at 2, 6, 10, 14, 18 and 22.
 * Lookups with an out-of-range value log an error and reset the plate to 1. The model also
 * supplies the rendering inputs: the asset path, the physical width in pixels and the background
 * color.
 */
package it.dmd.rcd.nvtests.ishihara;

import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.Utility;

public class Model  {

    private final int NTABLES = 25;			// Numero totale di tavole ISHIHARA
    private int table = 1;					// Indica la tavola corrente

    private final int NGROUPS = 7;	// Numero dei gruppi di tavole
    /**
     * setNextTable, increaseGroup and decreaseGroup keep this in step with table. setTable,
     * setPreviousTable and setGroup change only table, and getGroupFromTable always derives the
     * group from table.
     */
    private int group = 1;


    /* **************************************************************************************
     * CONSTRUCTOR
     ****************************************************************************************/
    public Model() {

    }

        /* **************************************************************************************
     * GETTERS AND SETTERS
     ****************************************************************************************/
    public int getTable() {
        return table;
    }

    public void setTable(int table) {
        this.table = table;
    }

    public void setNextTable() {
        // Wraps after the last plate, 25 → 1.
        if (table == 25)
            table = 1;
        else
            table++;

        // Resyncs group after the move, for example plate 5 → 6 moves group 2 → 3.
        group = getGroupFromTable();
    }


    public void setPreviousTable() {
        // Wraps before the first plate, 1 → NTABLES (25). group is left as it was.
        if (table == 1)
            table = NTABLES;
        else
            table--;
    }

    public void increaseGroup() {

        // The pre-increment wraps 7 → 8 → 1, and table then jumps to plate 1.
        if (++group > NGROUPS)
            group = 1;

        table = getFirstTableFromGroup(group);
    }

    public void decreaseGroup() {

        // The pre-decrement wraps 1 → 0 → NGROUPS (7), and table then jumps to plate 22.
        if (--group < 1)
            group = NGROUPS;

        table = getFirstTableFromGroup(group);
    }

    public void setGroup(int group) {

        // The argument is treated as zero-based: setGroup(0) gives plate 1 and setGroup(6) gives
        // plate 22. The group field is not changed.
        table = getFirstTableFromGroup(group + 1);
    }

    //Restituisce il numero della prima tavola relativa al gruppo specificato
    public int getFirstTableFromGroup(int _group) {

        switch (_group) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 6;
            case 4:
                return 10;
            case 5:
                return 14;
            case 6:
                return 18;
            case 7:
                return 22;
            default:
                Debug.error(getClass().getCanonicalName() + ".getFirstTableFromGroup: " +"Gruppo inesistente " + _group);
                // An unknown group also resets table to 1 as a side effect, besides returning 1.
                table = 1;
                return 1;
        }

    }

    /* **************************************************************************************
     * METHODS
     ****************************************************************************************/

    public int getBackgroundColor() {
        return ColorManager.getTheIstance().BLACK_PURE;
    }

    public int getPxWidth() {
        // Fixed physical plate width of 67.8 mm, converted to device pixels.
        return Utility.millimetersInPx((float) 67.8);
    }

    public String getFileNamePath() {
        // Asset files are numbered from zero: plate 1 maps to "tests/17/near0.png" and plate 25 to
        // "near24.png".
        return "tests/17/near" + (getTable() - 1) + ".png";
    }

    //Restituisce il range di tavole relative al gruppo specificato
    private String getTableRangeFromGroup(int _group) {

        switch (_group) {
            case 1:
                return "1";
            case 2:
                return "2-5";
            case 3:
                return "6-9";
            case 4:
                return "10-13";
            case 5:
                return "14-17";
            case 6:
                return "18-21";
            case 7:
                return "22-25";
            default:
                Debug.error(getClass().getName() + ".getTableRangeFromGroup: " + "Gruppo inesistente " + _group);
                // As in getFirstTableFromGroup, an unknown group resets table to 1.
                table = 1;
                return "1";
        }
    }

    //Restituisce il gruppo corrispondente alla tavola specificata
    public int getGroupFromTable() {

        // Plate 13 gives group 4, plate 22 gives group 7.
        switch (table) {
            case 1:
                return 1;
            case 2:
            case 3:
            case 4:
            case 5:
                return 2;
            case 6:
            case 7:
            case 8:
            case 9:
                return 3;
            case 10:
            case 11:
            case 12:
            case 13:
                return 4;
            case 14:
            case 15:
            case 16:
            case 17:
                return 5;
            case 18:
            case 19:
            case 20:
            case 21:
                return 6;
            case 22:
            case 23:
            case 24:
            case 25:
                return 7;
            default:
                Debug.error(getClass().getName() + ".getGroupFromTable: " + "Gruppo inesistente per la tavola n. " + table);
                // Resetting table to 1 makes the state agree with the returned group 1 on later
                // calls.
                table = 1;

                return 1;
        }
    }


}
