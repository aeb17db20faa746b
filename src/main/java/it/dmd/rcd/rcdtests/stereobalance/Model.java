/*
 * Holds a test's state in public fields and turns the colour mode into asset names relative to the
 * test folder. Camera starts true, so the camera icon is first drawn as on.
 */
package it.dmd.rcd.rcdtests.stereobalance;

public class Model
{
    public String TestName="Default";
    public int Test=0;
    public String Cmds="Default";
    public String[] FgColorCmds={"Default"};
    public String FGColor="Default";
    public String[] DEGvalues={"Default"};
    public String DEGs="Default";
    public boolean Camera=true;


    /**
     * RGInv adds "rginv/", Pola or PolaInv adds "pola/", and RG or any other value adds no prefix.
     * For example, PolaInv gives "pola/table0".
     */
    public String getTableImageName()
    {
        String path="";

        if (FGColor.equals("RGInv"))
        {
            path += "rginv/";
        }


        if (FGColor.equals("Pola") || FGColor.equals("PolaInv"))
        {
            path += "pola/";
        }

        path += "table";
        path += "0";

        return path;
    }

    /**
     * For example, RGInv with right false flips to right, giving "rginv/right0"; Pola with right
     * false gives "pola/left0".
     */
    public String getEyeImageName(boolean right)
    {
        String path="";
        String side;

        // inverted colours swap the eyes
        if(FGColor.equals("PolaInv") || FGColor.equals("RGInv") )
        {
            right=!right;
        }

        if(right)
        {
            side="right";
        }
        else
        {
            side="left";
        }
        if(FGColor.contains("Pola") || FGColor.equals("PolaInv") )
        {
            path+="pola/";
        }

        if(FGColor.contains("RGInv"))
        {
            path = path + "rginv/";

        }

        path+=side;
        path+="0";

        return path;
    }
}
