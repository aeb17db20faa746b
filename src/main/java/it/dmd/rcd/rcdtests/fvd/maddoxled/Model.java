/*
 * Holds a test's name and number, both starting as placeholders.
 */
package it.dmd.rcd.rcdtests.fvd.maddoxled;

public class Model
{
    public String   TestName        = "Default";
    public int      Test            = 0;

}
