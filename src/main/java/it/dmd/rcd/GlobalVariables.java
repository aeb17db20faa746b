/*
 * Process-wide static settings: the near-vision mode is fixed at EYETABLET, while the app version
 * starts as PLAY_STORE until setVersionConfigured changes it, and appIsStandard reports whether it
 * is STANDARD.
 */
package it.dmd.rcd;

public class GlobalVariables {
    public enum NearMode {
        EYETABLET,
        NEAR
    }

    public enum AppVersion {
        PLAY_STORE,
        STANDARD
    }


    public static boolean ENABLE_DEBUG_LOG = true;

    public static String VERSION = "X.X";

    private static AppVersion versionConfigured = AppVersion.PLAY_STORE;

    public static void setVersionConfigured(AppVersion versionConfigured) {
        GlobalVariables.versionConfigured = versionConfigured;
    }

    /**
     * Final, so getNearModeSelected always returns EYETABLET.
     */
    private static final NearMode modeSelected = NearMode.EYETABLET;

    public static NearMode getNearModeSelected() {
        return modeSelected;
    }

    public static boolean appIsStandard() {
        return versionConfigured == AppVersion.STANDARD;
    }
    public static boolean DEBUG = false;

}
