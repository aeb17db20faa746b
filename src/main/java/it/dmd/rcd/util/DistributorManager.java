/*
 * Holds the current distributor as an int id taken from the IDD_ constants and maps that id to a
 * display name. A single instance is built in a static initializer. setCurrentDistributor saves
 * the id under the "distributor" preference key when SharedPreferencesManager's preferences exist,
 * then updates the in-memory field. getCurrentDistributor and getDistributorName read that field.
 * Nothing in this class reads the saved key back, so the field stays at IDD_DMD until the setter
 * is called.
 */
package it.dmd.rcd.util;

import android.content.SharedPreferences;

public class DistributorManager 
{

/**
 * The ids run from 0 through 39 with no gaps or repeats. They are the values passed to
 * setCurrentDistributor and switched on in getDistributorName.
 */
public static final int IDD_DMD = 0;
	public static final int IDD_DFV = 1;
	public static final int IDD_EMS = 2;
	public static final int IDD_SOL = 3;
	public static final int IDD_EBC = 4;
	public static final int IDD_MIN = 5;
	public static final int IDD_EYE = 6;
	public static final int IDD_ION = 7;
	public static final int IDD_FMS = 8;
	public static final int IDD_CZV = 9;
	public static final int IDD_RYS = 10;
	public static final int IDD_BIB = 11;
	public static final int IDD_CRY = 12;
	public static final int IDD_IND = 13;
	public static final int IDD_LEP = 14;
	public static final int IDD_TOP = 15;
	public static final int IDD_OFT = 16;
	public static final int IDD_PRV = 17;
	public static final int IDD_VSI = 18;
	public static final int IDD_AAA = 19;
	public static final int IDD_WIS = 20;
	public static final int IDD_TAP = 21;
	public static final int IDD_OPT = 22;
	public static final int IDD_GLO = 23;
	public static final int IDD_OVA = 24;
	public static final int IDD_CMS = 25;
	public static final int IDD_ROD = 26;
	public static final int IDD_ESA = 27;
	public static final int IDD_NOV = 28;
	public static final int IDD_OCU = 29;
	public static final int IDD_NAN = 30;
	public static final int IDD_OPB = 31;
	public static final int IDD_CKO = 32;
	public static final int IDD_PMT = 33;
	public static final int IDD_TPP = 34;
	public static final int IDD_ZIS = 35;
	public static final int IDD_OJO = 36;
	public static final int IDD_HOY = 37;
	public static final int IDD_FIO = 38;
	public static final int IDD_ROM = 39;
	
    /**
     * Volatile and assigned once in the static block below, so every caller of getInstance gets
     * the same object.
     */
    private static volatile DistributorManager theInstance;
    /**
     * Starts at IDD_DMD, which has no case of its own in getDistributorName and so maps to the
     * default name.
     */
    private int currentDistributor = IDD_DMD;
    
    private DistributorManager()
    {
    }
    
    public static DistributorManager getInstance()
    {
    	return theInstance;
    }
    
    static
    {
    	theInstance = new DistributorManager();
    }
    
    public int getCurrentDistributor()
    {
    	return currentDistributor;
    }
    
    /**
     * There is no range check: any int is stored, and an id outside 0 to 39 falls through to the
     * default name.
     */
    public void setCurrentDistributor(int value)
    {	
		// When the preferences are not yet available, the id is kept only in memory and is lost
		// when the process ends.
		if(SharedPreferencesManager.getInstance().sp != null)
		{
	       	SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().sp.edit();
	       	editor.putInt("distributor", value);
	       	editor.apply();
		}
        
        // The field is set after the write is queued. apply persists asynchronously, but the field
        // changes at once.
        currentDistributor = value;
    }
    
    /**
     * Switches on currentDistributor. For example, after setCurrentDistributor(3) it returns the
     * IDD_SOL name, while 0 or 40 both return the default.
     */
    public String getDistributorName()
    {
        String distributorName;
        
        switch (currentDistributor) {
        	case IDD_DFV: distributorName = "Northwind Optics"; break;
        	case IDD_EMS: distributorName = "Bluefield Supplies"; break;
        	case IDD_SOL: distributorName = "Westbrook Health"; break;
        	case IDD_EBC: distributorName = "Riverside Clinical"; break;
        	case IDD_MIN: distributorName = "Harbor Trading"; break;
        	case IDD_EYE: distributorName = "Lumen Partners"; break;
        	case IDD_ION: distributorName = "Aurora Lens Co."; break;
        	case IDD_FMS: distributorName = "Desert Health Supply"; break;
        	case IDD_CZV: distributorName = "Alpine Optics"; break;
        	case IDD_RYS: distributorName = "Greystone"; break;
        	case IDD_BIB: distributorName = "Clearview Direct"; break;
        	case IDD_CRY: distributorName = "Silverline Lenses"; break;
        	case IDD_IND: distributorName = "Meridian"; break;
        	case IDD_LEP: distributorName = "Corvale Ltd"; break;
        	// IDD_TOP and IDD_TPP fall through to the same name.
        	case IDD_TOP: 
        	case IDD_TPP: distributorName = "Summit Instruments"; break;
        	case IDD_OFT: distributorName = "Brightsight"; break;
        	case IDD_PRV: distributorName = "Keystone Eye Supply"; break;
        	case IDD_VSI: distributorName = "QRT"; break;
        	case IDD_AAA: distributorName = "Oasis Distribution"; break;
        	case IDD_WIS: distributorName = "Fernwood Devices"; break;
        	case IDD_TAP: distributorName = "Tideline Group"; break;
        	case IDD_OPT: distributorName = "Parallax Labs"; break;
        	case IDD_GLO: distributorName = "Compass Worldwide"; break;
        	case IDD_OVA: distributorName = "Starling Optics"; break;
        	case IDD_CMS: distributorName = "Redwood Health Systems"; break;
        	case IDD_ROD: distributorName = "Cobalt Lenses"; break;
        	case IDD_ESA: distributorName = "Lakeshore"; break;
        	case IDD_NOV: distributorName = "Birchway"; break;
        	case IDD_OCU: distributorName = "Pinecrest"; break;
        	case IDD_NAN: distributorName = "Orbit Devices"; break;
        	case IDD_OPB: distributorName = "Starling Optics, East"; break;
        	case IDD_CKO: distributorName = "Maple Ridge Vision"; break;
        	case IDD_PMT: distributorName = "Granite Health Solutions"; break;
        	case IDD_ZIS: distributorName = "Willow Systems Co."; break;
        	case IDD_OJO: distributorName = "Nordic Lens House"; break;
        	case IDD_HOY: distributorName = "Bright Horizon Optics"; break;
        	case IDD_FIO: distributorName = "Sample Academy for Eye Studies"; break;
        	case IDD_ROM: distributorName = "Vega Srl"; break;
            // Covers IDD_DMD and every unknown id.
            default:
            	distributorName = "Example Systems";
        }
        
        return distributorName;
    }
}
