/*
 * Holds the indicator test state, with defaults shown until the device reports real values. It
 * builds asset names from that state: an optional "pola/" or "rginv/" folder, an optional "crown/"
 * folder, then a base name and a number. Fragment adds tests/<Test>/ in front and ".png" at the
 * end.
 */
package it.dmd.rcd.rcdtests.indicator;

public class Model {
    // default values
    public String TestName="Default";
    public int Test=0;
    public String[] Cmds = {"Default"};
    public String[] FgColorCmds = {"Default"};
    public String FGColor="Default";
    /**
     * The default -1 highlights no view button and gives names like "table-1".
     */
    public int View=-1;
    public boolean ExtendedCorona=false;
    public boolean IsolationCircle=false;
    public boolean Camera=true;

    public String getTableImageName() {
        String imageName = "";

        // Plain "RG" adds no folder. For example, "RGInv" with crown on and View 1 gives
        // "rginv/crown/table1", and "Pola" with no crown and View 0 gives "pola/table0".
        if(FGColor.equals("RGInv")) {
            // Rosso-Verde Invertiti
            imageName = "rginv/";
        }

        if(FGColor.equals("Pola") || FGColor.equals("PolaInv")) {
            // Polacco
            imageName = imageName + "pola/";
        }

        if(ExtendedCorona) {
            imageName = imageName + "crown/";
        }

        imageName = imageName + "table" + String.valueOf(View);

        return imageName;
    }

    /**
     * With "PolaInv" the requested side is swapped. The contains("Pola") test already covers
     * "PolaInv". For example, "RGInv", right eye, no crown and View 2 give "rginv/right2".
     */
    public String getEyeImageName(boolean right) {
        String imageName = "";
        String eye = "";

        if(FGColor.equals("PolaInv")) {
            // left/right Polacco Invertiti
            right=!right;
        }

        if(right) {
            eye = "right";
        } else {
            eye = "left";
        }

        if(FGColor.contains("Pola") || FGColor.equals("PolaInv")) {
            // Polacco
            imageName = imageName + "pola/";
        }

        if(FGColor.contains("RGInv")) {
            // Rosso-Verde Invertiti
            imageName = imageName + "rginv/";
        }

        if(ExtendedCorona) {
            imageName = imageName + "crown/";
        }

        imageName = imageName + eye + String.valueOf(View);

        return imageName;
    }

    /**
     * The crown folder is added only when ExtendedCorona is false. For example, "Pola" with crown
     * off and View 0 gives "pola/crown/table0".
     */
    public String getExtCoronaImageName() {
        String imageName = "";

        if(FGColor.contains("Pola") || FGColor.equals("PolaInv")) {
            // Polacco
            imageName = imageName + "pola/";
        }

        if(FGColor.contains("RGInv")) {
            // Rosso-Verde Invertiti
            imageName = imageName + "rginv/";
        }

        // the button shows the opposite crown state
        if(!ExtendedCorona) {
            imageName = imageName + "crown/";
        }

        imageName = imageName + "table" + String.valueOf(View);

        return imageName;
    }

    /**
     * viewNumber is 1-based, so button 1 maps to "table0". For example, "RG" with crown on and
     * viewNumber 3 gives "crown/table2".
     */
    public String getViewImageName(int viewNumber) {
        String imageName = "";

        if(FGColor.contains("Pola") || FGColor.equals("PolaInv")) {
            // Polacco
            imageName = imageName + "pola/";
        }

        if(FGColor.contains("RGInv")) {
            // Rosso-Verde Invertiti
            imageName = imageName + "rginv/";
        }

        if(ExtendedCorona) {
            imageName = imageName + "crown/";
        }

        imageName = imageName + "table" + String.valueOf(viewNumber-1);

        return imageName;
    }
}
