package it.dmd.rcd.settings.device;

/**
 * State of the tablet settings screen. DeviceSettingActivity reads and writes only the frame and
 * rotation flags.
 */
public class DeviceSettingModel {

    /**
     * Same key and manual value (0) as the Settings.System brightness mode, and initBrightness
     * writes them to turn off automatic brightness.
     */
    public static final String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";
    public static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;

    /**
     * il valore della luminosità tra 0 e 255
     **/
    private int brightness;

    /**
     * il valore della luminosità in percentuale
     **/
    private int percentageBrightness = 0;

    /**
     * valore che identifica luminosita automatica o manuale
     **/
    public final int AUTO_BRIGHTNESS_OFF = 0;
    /**
     * AUTO_BRIGHTNESS_OFF is an instance constant, not a static one, so it is reached through an
     * instance.
     */
    private int autoBrightness = AUTO_BRIGHTNESS_OFF;

    /**
     * valore di rotazione di 180°
     */
    private boolean rotation180 = false;

    /**
     * valore che indica se il frame è abilitato oppure no
     */
    private boolean frame = false;

    public DeviceSettingModel() {
    }

    public int getBrightness() {
        return brightness;
    }
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }
    public int getPercentageBrightness() {
        return percentageBrightness;
    }
    public void setPercentageBrightness(int percentageBrightness) {
        this.percentageBrightness = percentageBrightness;
    }
    public int getAutoBrightness() {
        return autoBrightness;
    }
    public void setAutoBrightness(int autoBrightness) {
        this.autoBrightness = autoBrightness;
    }

    public boolean isRotation180() {
        return rotation180;
    }
    public void setRotation180(boolean rotation180) {
        this.rotation180 = rotation180;
    }
    public boolean isFrame() {
        return frame;
    }
    public void setFrame(boolean frame) {
        this.frame = frame;
    }
}
