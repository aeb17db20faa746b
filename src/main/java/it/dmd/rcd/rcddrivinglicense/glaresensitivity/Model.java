/*
 * Twilight model with an added Info text, shown when Cmds lists "Info".
 */
package it.dmd.rcd.rcddrivinglicense.glaresensitivity;

public class Model extends it.dmd.rcd.rcdtests.twilight.Model {
  public String Info = "Default";
}
