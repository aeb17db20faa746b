/*
 * Exposes Far.getInstance().powerSettings as three numeric values and three flags, reading the
 * singleton on every call rather than caching anything. Decreasing a value never takes it below 1.
 * The LCD value is pushed to at least one above the logo value after raising the logo, after
 * enabling the logo, or after lowering the LCD while the logo is enabled.
 */
package it.dmd.rcd.settings.fvd.powersupply;

import it.dmd.rcd.device.Far;

public class PowerSupplyModel {

    /**
     * Tag values used by the activity's buttons to pick which setting a call affects.
     */
    public static final int LCD = 0;
    public static final int LOGO = 1;
    public static final int POWER = 2;

    public int getLcdValue() {
        return Far.getInstance().powerSettings.lcdValue;
    }

    public int getLogoValue() {
        return Far.getInstance().powerSettings.logoValue;
    }

    public int getPowerValue() {
        return Far.getInstance().powerSettings.powerValue;
    }

    public boolean isEnbledLcd() {
        return Far.getInstance().powerSettings.enabledLcd;
    }

    public void setEnbledLcd(boolean enabledLcd) {
        Far.getInstance().powerSettings.enabledLcd = enabledLcd;
    }

    public boolean isEnabledLogo() {
        return Far.getInstance().powerSettings.enabledLogo;
    }

    public void setEnabledLogo(boolean enabledLogo) {
        Far.getInstance().powerSettings.enabledLogo = enabledLogo;

        // Enabling the logo pushes the LCD value above it: LCD 2 and logo 5 become LCD 6.
        // Disabling the logo leaves both values unchanged.
        if (getLcdValue() <= getLogoValue() && isEnabledLogo())
            Far.getInstance().powerSettings.lcdValue = Far.getInstance().powerSettings.logoValue + 1;
    }

    public boolean isEnabledPower() {
        return Far.getInstance().powerSettings.enabledPower;
    }

    public void setEnabledPower(boolean enabledPower) {
        Far.getInstance().powerSettings.enabledPower = enabledPower;
    }

    public void increaseValue(int value) {
        switch (value) {
            case LCD:
                Far.getInstance().powerSettings.lcdValue++;
                break;
            case LOGO:
                Far.getInstance().powerSettings.logoValue++;
                // Applied whether or not the logo is enabled: LCD 3 and logo 3 become logo 4 and
                // LCD 5.
                if (Far.getInstance().powerSettings.lcdValue <= Far.getInstance().powerSettings.logoValue)
                	Far.getInstance().powerSettings.lcdValue = Far.getInstance().powerSettings.logoValue + 1;
                
                break;
            case POWER:
                Far.getInstance().powerSettings.powerValue++;
                break;
            default:
                break;
        }
    }

    public void decreaseValue(int value) {
        switch (value) {
            case LCD:
                // The guard keeps LCD at 1 or more. With the logo enabled, LCD 4 and logo 3, LCD
                // drops to 3 and is reset to 4, so it never reaches the logo value.
                if (Far.getInstance().powerSettings.lcdValue > 1) {
                    Far.getInstance().powerSettings.lcdValue--;
                    if (Far.getInstance().powerSettings.lcdValue <= Far.getInstance().powerSettings.logoValue
                		&& Far.getInstance().powerSettings.enabledLogo)
                		Far.getInstance().powerSettings.lcdValue = Far.getInstance().powerSettings.logoValue + 1;
                }
                break;
            case LOGO:
                // Logo and power stop at 1, and neither has an upper limit on increase.
                if (Far.getInstance().powerSettings.logoValue > 1)
                    Far.getInstance().powerSettings.logoValue--;

                break;
            case POWER:
                if (Far.getInstance().powerSettings.powerValue > 1)
                    Far.getInstance().powerSettings.powerValue--;
                break;
            default:
                break;
        }
    }

}
