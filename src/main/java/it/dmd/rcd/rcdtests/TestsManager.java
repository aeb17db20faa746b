/*
 * Holds the integer ids that name each test and turns an id into a fragment for the FVD or the NVD
 * device. getFragmentClassForFVD and getFragmentClassForNVD map an id through a switch to a
 * fragment class; for an id they don't list, they log it and return null. createFragmentForFVD and
 * createFragmentForNVD build that class with its no-arg constructor through reflection, and return
 * null when the class is null or cannot be built. isPolaTest answers a separate membership
 * question over a fixed list of ids. Every member is static and no state is kept between calls.
 */
package it.dmd.rcd.rcdtests;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.rcdtests.ottotipi.Fragment;
import it.dmd.rcd.util.Debug;

public class TestsManager {

    /** Tests nominali rcd */
    public final static int TSNELLEN = 0;
    /**
     * Ids 0 through 40 are consecutive. The ids after that are scattered between 41 and 119, plus
     * the three-digit ids 440, 441, 530, 531, 550, 560 and 561, so no range check can stand in for
     * the switches below.
     */
    public final static int TSLOAN = 1;
    public final static int TEBRAICO = 2;
    public final static int TNUMERI = 3;
    public final static int TFIGBAMB_DMD = 4;
    public final static int TEALBI = 5;
    public final static int TCLAND = 6;
    public final static int THTVO = 7;
    /**
     * The three ETDRS ids share the etdrs fragment on FVD, and NVD maps none of them.
     */
    public final static int TETDRSrf = 8;
    public final static int TALLEN = 9;
    public final static int TRG = 10;
    public final static int TETDRSdx = 11; // ETDRS occhio destro
    public final static int TETDRSsx = 12; // ETDRS occhio sinistro
    public final static int TSTEREO_RG = 13;
    public final static int TLEALIKE = 14;
    /** Test sensibilita' al contrasto */
    public final static int TSENSCNTR = 15;
    public final static int TGRATING = 16;
    /** Test daltonismo */
    public final static int TISHIHARA = 17;

    /** Amsler */
    public final static int TAMSLER = 18;

    public final static int TCHINA = 19;

    public final static int TWORTH = 20;

    public final static int TCLOCK = 21;

    public final static int TSTRLUM_BIL1 = 22;

    public final static int TASTIGPTI = 23;

    public final static int TBILDIC = 24;

    public final static int TSTRLUM_OTTCIRC = 25;

    public final static int TSTRLUM_BIL3 = 26;

    public final static int TSCHOBER = 27;

    public final static int TGRID_A = 28;
    public final static int TGRID_B = 29;

    /** Schermo per la valutazione delle forie orizzontali */
    public final static int TFORIE_H = 30;

    /** Schermo per la valutazione delle forie verticali */
    public final static int TFORIE_V = 31;

    public final static int TSTRLUM_H = 32;

    public final static int TSTRLUM_V = 33;

    /**
     * BIL2 is 34 while BIL1 and BIL3 are 22 and 26, but all three share the balance fragment on
     * both devices.
     */
    public final static int TSTRLUM_BIL2 = 34;

    public final static int TCLOCK_HALF = 35;

    public final static int TCOINC_H = 36;
    public final static int TCOINC_V = 37;

    /** Values for the 6 CSC test **/
    public final static int TCSC_6 = 38;
    /** Values for the 12 CSC test **/
    public final static int TCSC_12 = 39;

    /** Test sensibilita' all'abbagliamento **/
    public final static int TSENS_ABBAGLIAMENTO = 40;

    public final static int TMKH_ST_TRIANGLE = 41;  // TRIANGLES
    public final static int TMKH_ST_VALENCE = 42; // VALENCE

    public final static int TMKH_CROSS = 43;
    /**
     * 58 is treated like TMKH_CROSS in both switches and in isPolaTest.
     */
    public final static int TMKH_CROSS_BIS = 58;
    public final static int TMKH_INDICATOR = 44;
    public final static int TMKH_INDICATOR_Zh = 440;
    /**
     * TMKH_INDICATOR_Zv reuses 44, the value of TMKH_INDICATOR, so no code can tell them apart.
     * TMKH_INDICATOR_Zh (440) and TMKH_INDICATOR_DZ (441) are listed in neither switch, so both
     * factories return null for them.
     */
    public final static int TMKH_INDICATOR_Zv = 44;
    public final static int TMKH_INDICATOR_DZ = 441;

    public final static int TMKH_COWEN = 45;
    public final static int TMKH_COWEN_BIS = 65;
    /**
     * 117 is mapped only for NVD, to the same cowen fragment as 45 and 65.
     */
    public final static int TMKH_COWEN_WHITE = 117;

    public final static int TMKH_D6D8 = 55;
    public final static int TMKH_D8 = 550;
    /**
     * TMKH_D6 equals TMKH_D6D8 and so reaches the d6d8 fragment, while TMKH_D8 (550) is unmapped
     * on both devices.
     */
    public final static int TMKH_D6 = 55;

    public final static int TMKH_RDT = 53;
    public final static int TMADDOXLED = 52;

    /** Punto fisso di allineamento */
    public final static int TFIXPOINT = 51;

    public final static int TKOLT = 50;

    public final static int TCROSS = 47;
    public final static int TOSTERBERG = 46;

    public final static int TFIGBAMB_HP = 48;
    public final static int TFIGBAMB_UN = 49;
    public final static int TFIGBAMB_PHOR = 61;
    public final static int TFIGBAMB_K = 66;

    /**
     * Neither switch lists 530 or 531, so both give null.
     */
    public final static int TRANDOM_DOT_RH = 530;
    public final static int TRANDOM_DOT_RS = 531;

    public final static int TPOLAOPTO = 73;

    public final static int TFOTO = 54;

    public final static int TSTRLUM_ABBAGLIAMENTO = 59;

    public final static int TTWILIGHT = 60;

    public final static int TCLOCK_POLA = 57;

    public final static int TSCOINC_V = 64;

    /**
     * Ids from 100 up are mapped only for NVD; on FVD they are logged as unrecognised.
     */
    public final static int TWRIST_WATCH = 112;

    public final static int TDUANE = 108;

    public final static int TSMARTPHONE = 113;

    public final static int TWINE = 114;

    public final static int TALARM_CLOCK = 116;

    public final static int TCYL_MONO = 119;
    public final static int TCYL_MONO_BINO = 118;

    public final static int TNEWSPAPER = 101;
    public final static int TPHONE = 102;
    public final static int TPIL = 104;
    public final static int TBUSTIMETABLE = 105;
    public final static int TMUSIC = 107;
    public final static int TJAEGER = 109;
    public final static int TANAGLYPH = 110;

    public final static int TNVREAD = 100;
    public final static int TBPROGRAMMING = 103;
    public final static int TMAP = 106;
    public final static int TCILBIO = 62;
    public final static int TSOGGBIO  = 68;
    /**
     * Unmapped on both devices.
     */
    public final static int TREFRACTION_3D  = 70;
    public final static int TMITCHEL  = 69;
	/**
	 * On FVD this shares the sc fragment with TSENSCNTR; NVD does not map it.
	 */
	public final static int TSENSCNTR_RL  = 67;
	
	public final static int TOXO     = 56;

    /**
     * The three Mallett ids (560, 561, 63) are unmapped, whereas TOXO (56) maps to the malletoxo
     * fragment.
     */
    public final static int TMALLETT_H = 561;
    public final static int TMALLETT_V = 560;
    public final static int TSMALLETT  = 63;

    /**
     * Unmapped on both devices.
     */
    public final static int TSHEEDY_H = 71;
    public final static int TSHEEDY_V = 72;


    /**
     * Ritorna true se il test e' uno dei test pola.
     * @param test test corrente
     * @return true se e' un test della pola, false altrimenti
     */
    public static boolean isPolaTest(int test) {
        // TMKH_INDICATOR_Zv equals TMKH_INDICATOR, so the thirteen entries hold twelve distinct
        // ids. TCOINC_V (37) is listed but TCOINC_H (36) is not, and TMKH_COWEN is listed but
        // TMKH_COWEN_BIS is not, so isPolaTest(37) is true while isPolaTest(36) is false.
        final int tests[] = {TMKH_CROSS, TMKH_INDICATOR, TCOINC_V, TMKH_ST_TRIANGLE, TMKH_ST_VALENCE, TMKH_RDT, TMKH_D6D8, TOXO, TMKH_COWEN, TMKH_CROSS_BIS, TMKH_INDICATOR_Zv, TOSTERBERG, TSTRLUM_BIL3};
        // A linear scan that returns on the first match. Duplicates change nothing.
        for (int i=0; i<tests.length; i++) {
            if (test == tests[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Crea la fragment del relativo test
     * @param test id del test
     * @return la fragment, o null in caso di errore
     */
    public static AbstractTestFragment createFragmentForFVD(int test) {
        try {
            // A null here means the id was unknown, and the lookup has already logged it.
            Class fragmentClass = getFragmentClassForFVD(test);
            if (fragmentClass == null) {
                return null;
            }
            // Class.newInstance needs an accessible no-arg constructor. Any exception thrown by
            // that constructor propagates unwrapped, and a class that is not an
            // AbstractTestFragment fails the cast with an uncaught ClassCastException.
            return (AbstractTestFragment) fragmentClass.newInstance();
        } catch(InstantiationException ex) {
            Debug.error("TestsManager.createFragmentForFVD: err: " + ex.getMessage());
            return null;
        } catch(IllegalAccessException ex) {
            Debug.error("TestsManager.createFragmentForFVD: err: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Ritorna il fragment relativo al test, che viene usato dal device FVD
     * @param test che si vuole caricare
     * @return la classe della fragment relativa al test, o null se il test non e' riconosciuto
     */
	public static Class getFragmentClassForFVD(int test) {
        // Cases without a return fall through, so every id in a group gets the class named on the
        // last line of that group.
        switch (test) {
            // OTTOTIPI
            case TSNELLEN:
            case TSLOAN:
            case TEBRAICO:
            case TNUMERI:
            case TFIGBAMB_DMD:
            case TEALBI:
            case TCLAND:
            case THTVO:
            case TALLEN:
            case TLEALIKE:
            case TCHINA:
            case TFIGBAMB_HP:
            case TFIGBAMB_UN:
            case TKOLT:
            case TFIGBAMB_PHOR:
            // Fragment here is the imported ottotipi Fragment, used by sixteen ids on both
            // devices.
            case TFIGBAMB_K: return Fragment.class;
            case TETDRSrf:
            case TETDRSdx:
            case TETDRSsx: return it.dmd.rcd.rcdtests.fvd.etdrs.Fragment.class;
            case TRG: return it.dmd.rcd.rcdtests.fvd.redgreen.Fragment.class; // Red-Green
            case TSTEREO_RG: return it.dmd.rcd.rcdtests.fvd.stereo_rg.Fragment.class;
            case TSENSCNTR:
            case TSENSCNTR_RL: return it.dmd.rcd.rcdtests.fvd.sc.Fragment.class;
            case TGRATING: return it.dmd.rcd.rcdtests.fvd.grating.Fragment.class; // grating
            case TISHIHARA: return it.dmd.rcd.rcdtests.ishihara.Fragment.class;
            case TAMSLER: return it.dmd.rcd.rcdtests.amsler.Fragment.class;
            case TWORTH: return it.dmd.rcd.rcdtests.worth.Fragment.class;
            case TCLOCK: return it.dmd.rcd.rcdtests.clock.Fragment.class;
            case TSTRLUM_BIL1:
            case TSTRLUM_BIL3:
            case TSTRLUM_BIL2: return it.dmd.rcd.rcdtests.balance.Fragment.class;
            case TASTIGPTI: return it.dmd.rcd.rcdtests.crosscylinderdots.Fragment.class;
            // TBILDIC goes to fvd.osterberg, while TOSTERBERG goes to a different package,
            // osterbergst.
            case TBILDIC: return it.dmd.rcd.rcdtests.fvd.osterberg.Fragment.class;
            case TSTRLUM_OTTCIRC: return it.dmd.rcd.rcdtests.circularopto.Fragment.class;
            case TSCHOBER: return it.dmd.rcd.rcdtests.fvd.schober.Fragment.class;
            case TGRID_A:
            case TGRID_B: return it.dmd.rcd.rcdtests.grid.Fragment.class; // Griglie
            case TFORIE_H:
            case TFORIE_V: return it.dmd.rcd.rcdtests.fvd.phorias.Fragment.class; // Test delle forie
            case TSTRLUM_H:
            case TSTRLUM_V: return it.dmd.rcd.rcdtests.mire.Fragment.class;
            case TCLOCK_HALF: return it.dmd.rcd.rcdtests.halfclock.Fragment.class;
            case TCOINC_H:
            case TCOINC_V: return it.dmd.rcd.rcdtests.coincidence.Fragment.class;
            case TCSC_6:
            case TCSC_12: return it.dmd.rcd.rcdtests.fvd.csc.Fragment.class;
            case TSENS_ABBAGLIAMENTO: return it.dmd.rcd.rcdtests.fvd.glaresensitivity.Fragment.class; // Test sulla sensibilita' all'abbagliamento
            case TMKH_ST_TRIANGLE: return it.dmd.rcd.rcdtests.stereotriangle.Fragment.class;
            case TMKH_ST_VALENCE: return it.dmd.rcd.rcdtests.stereobalance.Fragment.class;
            case TMKH_CROSS:
            case TMKH_CROSS_BIS: return it.dmd.rcd.rcdtests.crossmkh.Fragment.class;
            case TMKH_INDICATOR: return it.dmd.rcd.rcdtests.indicator.Fragment.class;
            case TMKH_COWEN:
            case TMKH_COWEN_BIS: return it.dmd.rcd.rcdtests.cowen.Fragment.class;
            case TOSTERBERG: return it.dmd.rcd.rcdtests.osterbergst.Fragment.class;
            case TCROSS: return it.dmd.rcd.rcdtests.fvd.cross.Fragment.class; // Test della croce
            case TFIXPOINT: return it.dmd.rcd.rcdtests.fixpoint.Fragment.class;
            case TMADDOXLED: return it.dmd.rcd.rcdtests.fvd.maddoxled.Fragment.class; // Test maddox led
            case TMKH_RDT: return it.dmd.rcd.rcdtests.randomdot.Fragment.class;
            case TFOTO: return it.dmd.rcd.rcdtests.fvd.retinoscopy.Fragment.class;
            case TMKH_D6D8: return it.dmd.rcd.rcdtests.d6d8.Fragment.class;
            case TOXO: return it.dmd.rcd.rcdtests.malletoxo.Fragment.class;
            case TCLOCK_POLA: return it.dmd.rcd.rcdtests.clockpola.Fragment.class;
            // This is the fvd.psrt base class, not the rcddrivinglicense.psrt subclass, so the FVD
            // path never creates the subclass.
            case TSTRLUM_ABBAGLIAMENTO: return it.dmd.rcd.rcdtests.fvd.psrt.Fragment.class;
            case TTWILIGHT: return it.dmd.rcd.rcdtests.fvd.twilight.Fragment.class;
            case TCILBIO: return it.dmd.rcd.rcdtests.fvd.biocularcircularopto.Fragment.class; // biocularcircularopto
            case TSOGGBIO: return it.dmd.rcd.rcdtests.fvd.soggettivobio.Fragment.class;
            case TMITCHEL: return it.dmd.rcd.rcdtests.fvd.mitchel.Fragment.class;
            case TPOLAOPTO: return it.dmd.rcd.rcdtests.fvd.polaopto.Fragment.class;
            // After logging, control falls out of the switch to the return null below.
            default: Debug.error("TestsManager.getFragmentClassForFVD: test = " + test + " non riconosciuto.");
        }
        return null;
    }

    /**
     * Crea la fragment del relativo test
     * @param test id del test
     * @return la fragment, o null in caso di errore
     */
    public static AbstractTestFragment createFragmentForNVD(int test) {
        try {
            // Same flow as the FVD factory, but it uses the NVD table, which maps a different set
            // of ids.
            Class fragmentClass = getFragmentClassForNVD(test);
            if (fragmentClass == null) {
                return null;
            }
            return (AbstractTestFragment) fragmentClass.newInstance();
        } catch(InstantiationException ex) {
            Debug.error("TestsManager.createFragmentForNVD: err: " + ex.getMessage());
            return null;
        } catch(IllegalAccessException ex) {
            Debug.error("TestsManager.createFragmentForNVD: err: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Ritorna il fragment relativo al test, che viene usato dal device NVD
     * @param test che si vuole caricare
     * @return la classe del relativo test, o null se il test non e' riconosciuto
     */
	public static Class getFragmentClassForNVD(int test) {
        // Ids mapped only for FVD, such as ETDRS, contrast, grating, phorias, CSC and glare,
        // return null here. TRG and TCILBIO map to nvd packages rather than the fvd ones.
        switch (test) {

            case TSNELLEN:
            case TSLOAN:
            case TEBRAICO:
            case TNUMERI:
            case TFIGBAMB_DMD:
			case TEALBI:
            case TCLAND:
            case THTVO:
			case TALLEN:
            case TLEALIKE:
            case TCHINA:
            case TFIGBAMB_HP:
            case TFIGBAMB_UN:
            case TKOLT:
            case TFIGBAMB_PHOR:
            case TFIGBAMB_K:
                // This is the same ottotipi class that FVD returns for this group.
                return Fragment.class; // OTTOTIPI

            case TRG: return it.dmd.rcd.rcdtests.nvd.redgreen.Fragment.class; // red-green
            case TSTRLUM_OTTCIRC: return it.dmd.rcd.rcdtests.circularopto.Fragment.class;
            case TSTRLUM_BIL1:
            case TSTRLUM_BIL2:
            case TSTRLUM_BIL3: return it.dmd.rcd.rcdtests.balance.Fragment.class;
            case TGRID_A:
            case TGRID_B: return it.dmd.rcd.rcdtests.grid.Fragment.class;
            case TCILBIO: return it.dmd.rcd.rcdtests.nvd.biocularcircularopto.Fragment.class; // biocularcircularopto
            case TMKH_RDT: return it.dmd.rcd.rcdtests.randomdot.Fragment.class;
            case TMKH_COWEN:
            case TMKH_COWEN_BIS:
            // TMKH_COWEN_WHITE has a case only in this switch.
            case TMKH_COWEN_WHITE: return it.dmd.rcd.rcdtests.cowen.Fragment.class;

            case TNVREAD: return it.dmd.rcd.rcdtests.nvd.nvread.Fragment.class;
            case TNEWSPAPER: return it.dmd.rcd.rcdtests.nvd.newspaper.Fragment.class;
            case TPHONE:
            case TBPROGRAMMING:
            case TPIL:
            case TBUSTIMETABLE:
            case TMAP:
            case TMUSIC:
            case TANAGLYPH:
            case TWRIST_WATCH:
            case TSMARTPHONE:
            case TWINE:
            case TALARM_CLOCK:
                // These eleven ids share one image fragment, which gets the id only through its
                // model.
                return it.dmd.rcd.rcdtests.nvd.image.Fragment.class;
            case TDUANE: return it.dmd.rcd.rcdtests.nvd.duane.Fragment.class;
            case TJAEGER: return it.dmd.rcd.rcdtests.nvd.jaeger.Fragment.class;
            // 118 and 119 go to two different fragment classes.
            case TCYL_MONO_BINO: return it.dmd.rcd.rcdtests.nvd.cilindrovicinomonobino.Fragment.class;
            case TCYL_MONO: return it.dmd.rcd.rcdtests.nvd.cilindrovicinomono.Fragment.class;

            case TISHIHARA: return it.dmd.rcd.rcdtests.ishihara.Fragment.class;
            case TAMSLER: return it.dmd.rcd.rcdtests.amsler.Fragment.class; // Test della Amsler grid
            case TWORTH: return it.dmd.rcd.rcdtests.worth.Fragment.class;
			case TCLOCK: return it.dmd.rcd.rcdtests.clock.Fragment.class;
            case TASTIGPTI: return it.dmd.rcd.rcdtests.crosscylinderdots.Fragment.class;

            case TSTRLUM_H:
            case TSTRLUM_V:
                return it.dmd.rcd.rcdtests.mire.Fragment.class;
			case TCLOCK_HALF: return it.dmd.rcd.rcdtests.halfclock.Fragment.class;
            case TCOINC_H:
            case TCOINC_V: return it.dmd.rcd.rcdtests.coincidence.Fragment.class;

            case TMKH_ST_TRIANGLE: return it.dmd.rcd.rcdtests.stereotriangle.Fragment.class;
            case TMKH_ST_VALENCE: return it.dmd.rcd.rcdtests.stereobalance.Fragment.class;
            case TMKH_CROSS_BIS:
			case TMKH_CROSS: return it.dmd.rcd.rcdtests.crossmkh.Fragment.class;
            case TMKH_INDICATOR: return it.dmd.rcd.rcdtests.indicator.Fragment.class;
            case TOSTERBERG: return it.dmd.rcd.rcdtests.osterbergst.Fragment.class;

			case TFIXPOINT: return it.dmd.rcd.rcdtests.fixpoint.Fragment.class;
			case TMKH_D6D8: return it.dmd.rcd.rcdtests.d6d8.Fragment.class;
			case TOXO: return it.dmd.rcd.rcdtests.malletoxo.Fragment.class;
			case TCLOCK_POLA: return it.dmd.rcd.rcdtests.clockpola.Fragment.class;

            // As in the FVD version, this log reports the id that was passed in.
            default: Debug.error("TestsManager.getFragmentClassForNVD: test = " + test + " non riconosciuto.");
        }
        // Reached only through the default branch, after the id has been logged.
        return null;
    }
}
