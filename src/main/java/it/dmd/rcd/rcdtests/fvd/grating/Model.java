package it.dmd.rcd.rcdtests.fvd.grating;

/**
 * Plain holder that Fragment reads directly. String values pick asset names and button highlights.
 */
public class Model
{
    public String   TestName        = "Default";
    public int      Test            = 0;

    // other model fields
    public String[] Cmds            = new String[]{"Default"};
    public String   Modulation      = "Default";
    public String   Frequency       = "Default";
    /**
     * Values other than "0" or "1" match neither pattern.
     */
    public String   View            = "Default"; // "0" sin wave pattern; "1" square wave pattern
    public String   Orientation     = "Default"; // "h" horizontal orientation; "v" vertical orientation
    public String[] FreqValues      = new String[]{"Default"};

    public Model() { }

}
