package it.dmd.rcd.rcdtests.ishihara;

/**
 * Test state shown by the ishihara screen. The defaults keep the screen empty, because no default
 * Cmds entry matches a known command.
 */
public class Model {
    public String TestName; // nome del test
    public int Test;        // numero del test
    public String[] Cmds;   // lista di comandi consentiti
    public int GroupI;       // indica gruppo di valori
    public String[] GroupsI; // lista gruppi di valori consentiti
    public String[] Info;   // info sulla tavola e sul gruppo
    public String Help;      // help label

    public Model(){
        TestName = "Default";
        Test = 0;
        Cmds = new String[]{"Default"};
        // -1 lies outside the valid indexes 0..GroupsI.length-1.
        GroupI = -1;
        GroupsI = new String[]{"Default"};
        Info = new String[]{"Default"};
        Help = "Default";
    }

}
