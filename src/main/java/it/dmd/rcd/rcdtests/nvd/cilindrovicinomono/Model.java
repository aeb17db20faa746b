/*
 * Holds the data read by this test's screen, with placeholder defaults. It also builds an eye
 * image name from the colour mode, View and Near's NVDActivityIsRunning flag.
 */
package it.dmd.rcd.rcdtests.nvd.cilindrovicinomono;

import it.dmd.rcd.device.Near;

import java.util.Arrays;

public class Model{
    //Common to all tests
    public String TestName = "Default";
    public int Test = 0;
    public String[] Cmds = new String[]{"Default"};
    public String[] FgColorCmds = new String[]{"Default"};
    public String FGColor = "Default";
    public String Font = "Default";
    public String[] VAvalues = new String[]{"Default"};
    public String[] VAs = new String[]{"Default"};
    public String[] Chrs = new String[]{"Default"};
    public boolean Camera = true;
    public int View = -1;

    /**
     * The side flips when FGColor is exactly "PolaInv", so rright=true then yields "left".
     * Example: FgColorCmds {"PolaInv"}, FGColor "PolaInv", View 2 and rright true give
     * "pola/left2", with "_near" appended while NVDActivityIsRunning is set.
     */
    public String getEyeImageName(boolean rright){
        String right1left2 = "left";
        if((FGColor.equals("PolaInv"))?!rright:rright){
            right1left2 = "right";
        }
        String path = "";
        if(Arrays.asList(FgColorCmds).contains("PolaInv")){
            path = "pola/";
        }
        // This is a substring test, so any FGColor containing "RGInv" adds the folder. For
        // example, FGColor "RGInv", View 1 and rright false give "rginv/left1".
        if(FGColor.contains("RGInv")){
            path = path + "rginv/";
        }
        String imageName = path + right1left2+String.valueOf(View);
        if(Near.getInstance().NVDActivityIsRunning){
            imageName += "_near";
        }
        return imageName;
    }
}
