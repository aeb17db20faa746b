/*
 * Reads and steps the six colour components and the brightness level stored in
 * Far.getInstance().redGreenSettings, keeping no state itself. Channel codes 0 to 2 pick the green
 * array and 3 to 5 the red array, each indexed 0 to 2 for R, G and B. Components stay within 0 to
 * 255 and brightness within 0 to 77, one unit per call, so repeated presses stop at a bound
 * instead of wrapping. Every method needs redGreenSettings to be non-null, or the field access
 * throws NullPointerException.
 */
package it.dmd.rcd.settings.fvd.redgreen;

import it.dmd.rcd.device.Far;

public class RedGreenModel {

    private static final String INCREASE_BRIGHTNESS = "+";
    private static final String DECREASE_BRIGHTNESS = "-";
    private static final int MAX_VALUE = 255;
    private static final int MAX_VALUE_BRIGHTNESS = 77;
    /**
     * Codes come from the activity's view tags; the three green constants also serve as the R, G,
     * B array indexes for both arrays.
     */
    private static final int R_GREEN = 0;
    private static final int G_GREEN = 1;
    private static final int B_GREEN = 2;
    private static final int R_RED = 3;
    private static final int G_RED = 4;
    private static final int B_RED = 5;

    public RedGreenModel() {

    }

    public int getRgb_r_green() {
        return Far.getInstance().redGreenSettings.green[R_GREEN];
    }

    public int getRgb_g_green() {
        return Far.getInstance().redGreenSettings.green[G_GREEN];
    }

    public int getRgb_b_green() {
        return Far.getInstance().redGreenSettings.green[B_GREEN];
    }

    /**
     * Reads red[0]; R_GREEN serves only as the index 0 here.
     */
    public int getRgb_r_red() {
        return Far.getInstance().redGreenSettings.red[R_GREEN];
    }

    public int getRgb_g_red() {
        return Far.getInstance().redGreenSettings.red[G_GREEN];
    }

    public int getRgb_b_red() {
        return Far.getInstance().redGreenSettings.red[B_GREEN];
    }

    public int getBrightness(){
        return Far.getInstance().redGreenSettings.brightness;
    }

    /**
     * Raises one component by exactly one while it is below 255: the pre-increment already stores
     * the new value and the assignment writes that same value back, so 254 becomes 255 and 255
     * stays 255.
     */
    public void increaseValue(int i){
        // Codes outside 0 to 5 match no case and change nothing.
        switch (i){
            case R_GREEN:
                if (Far.getInstance().redGreenSettings.green[R_GREEN] < MAX_VALUE)
                    Far.getInstance().redGreenSettings.green[R_GREEN] = ++Far.getInstance().redGreenSettings.green[R_GREEN];
                break;
            case G_GREEN:
                if (Far.getInstance().redGreenSettings.green[G_GREEN] < MAX_VALUE)
                    Far.getInstance().redGreenSettings.green[G_GREEN] = ++Far.getInstance().redGreenSettings.green[G_GREEN];
                break;
            case B_GREEN:
                if (Far.getInstance().redGreenSettings.green[B_GREEN] < MAX_VALUE)
                    Far.getInstance().redGreenSettings.green[B_GREEN] = ++Far.getInstance().redGreenSettings.green[B_GREEN];
                break;
            // Red cases map codes 3 to 5 onto red indexes 0 to 2 through the green constants.
            case R_RED:
                if (Far.getInstance().redGreenSettings.red[R_GREEN] < MAX_VALUE)
                    Far.getInstance().redGreenSettings.red[R_GREEN] = ++Far.getInstance().redGreenSettings.red[R_GREEN];
                break;
            case G_RED:
                if (Far.getInstance().redGreenSettings.red[G_GREEN] < MAX_VALUE)
                    Far.getInstance().redGreenSettings.red[G_GREEN] = ++Far.getInstance().redGreenSettings.red[G_GREEN];
                break;
            case B_RED:
                if (Far.getInstance().redGreenSettings.red[B_GREEN] < MAX_VALUE)
                    Far.getInstance().redGreenSettings.red[B_GREEN] = ++Far.getInstance().redGreenSettings.red[B_GREEN];
                break;
        }
    }

    /**
     * Counterpart of increaseValue: lowers one component by one while it is above 0, so 1 becomes
     * 0 and 0 stays 0.
     */
    public void decreaseValue(int i){
        switch (i){
            case R_GREEN:
                if (Far.getInstance().redGreenSettings.green[R_GREEN] > 0)
                    Far.getInstance().redGreenSettings.green[R_GREEN] = --Far.getInstance().redGreenSettings.green[R_GREEN];
                break;
            case G_GREEN:
                if (Far.getInstance().redGreenSettings.green[G_GREEN] > 0)
                    Far.getInstance().redGreenSettings.green[G_GREEN] = --Far.getInstance().redGreenSettings.green[G_GREEN];
                break;
            case B_GREEN:
                if (Far.getInstance().redGreenSettings.green[B_GREEN] > 0)
                    Far.getInstance().redGreenSettings.green[B_GREEN] = --Far.getInstance().redGreenSettings.green[B_GREEN];
                break;
            case R_RED:
                if (Far.getInstance().redGreenSettings.red[R_GREEN] > 0)
                    Far.getInstance().redGreenSettings.red[R_GREEN] = --Far.getInstance().redGreenSettings.red[R_GREEN];
                break;
            case G_RED:
                if (Far.getInstance().redGreenSettings.red[G_GREEN] > 0)
                    Far.getInstance().redGreenSettings.red[G_GREEN] = --Far.getInstance().redGreenSettings.red[G_GREEN];
                break;
            case B_RED:
                if (Far.getInstance().redGreenSettings.red[B_GREEN] > 0)
                    Far.getInstance().redGreenSettings.red[B_GREEN] = --Far.getInstance().redGreenSettings.red[B_GREEN];
                break;
        }
    }

    /**
     * A switch on a null mode throws NullPointerException; strings other than "+" and "-" do
     * nothing.
     */
    public void changeBrightness(String mode){
        switch (mode){
            case INCREASE_BRIGHTNESS:
                // Stops at 77, so 76 becomes 77 and a further "+" leaves it at 77.
                if (Far.getInstance().redGreenSettings.brightness < MAX_VALUE_BRIGHTNESS)
                    ++Far.getInstance().redGreenSettings.brightness;
                break;
            case DECREASE_BRIGHTNESS:
                if (Far.getInstance().redGreenSettings.brightness > 0)
                    --Far.getInstance().redGreenSettings.brightness;
                break;
        }
    }
}
