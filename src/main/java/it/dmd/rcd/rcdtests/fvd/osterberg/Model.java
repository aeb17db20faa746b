package it.dmd.rcd.rcdtests.fvd.osterberg;

import java.util.Arrays;

/**
 * Classe che gestisce e identifica/rappresenta un test di "fvd/osterberg"
 */
public class Model {
	public String TestName = "Default";
	public int Test = 0;
	public String[] FgColorCmds = {"Default"};
	public String FGColor = "Default";
	
	/**
	 * Metodo che restituisce il nome dell'immagine dell'griglia
	 * @return il nome del file dell'immagine
	 */
	public String getTableImageName() {
		// If PolaInv is among the offered commands, the name gets the "pola/" folder prefix:
		// "pola/table0" instead of "table0".
		return (Arrays.asList(FgColorCmds).contains("PolaInv")?"pola/":"") + "table0";
	}
	
	/**
	 * Metodo che restituisce il nome dell'immagine dell'occhio
	 * @param right se true recupera l'immagine dell'occhio destro (OD), sinistro altrimenti
	 * @return il nome del file dell'immagine
	 */
	public String getEyeImageName(boolean right) {
		// Any colour other than "Normal", including the initial "Default", swaps the eyes:
		// getEyeImageName(true) then returns "left0".
		if ( !FGColor.equals("Normal") )
			right = !right;
		return (Arrays.asList(FgColorCmds).contains("PolaInv")?"pola/":"") + (right?"right0":"left0");
	}
}
