/*
 * Accessor over the shared Far.getInstance().tablesSettings: each getter and setter reads or
 * writes that object's field at call time, and this class holds nothing but the three
 * allowed-character sets. tablesSettings must be non-null for every call except the character-set
 * getters. Value arrays are handed out and taken by reference, so a caller that edits a returned
 * array edits the stored one.
 */
package it.dmd.rcd.settings.fvd.tables;

import it.dmd.rcd.device.Far;

public class TablesModel {

	/**
	 * Test ids kept in testSelected and compared with the numeric button tags in TablesActivity.
	 */
	public static final int SNELLEN = 0;
	public static final int SLOAN = 1;
	public static final int NUMBERS = 2;

	/**
	 * Letters that each test's fields may contain; TablesActivity filters typing against the set
	 * of the selected test.
	 */
	private final String blockCharacterSetSnellen = "ABCDEFHKNOPRSTUVZ";
	private final String blockCharacterSetSloan = "CDHKNORSVZ";
	private final String blockCharacterSetNumbers = "023456789";

	public TablesModel() {
	}

	public boolean isSnellenEnabled() {
		return Far.getInstance().tablesSettings.snellenEnabled;
	}

	public void setSnellenEnabled(boolean snellenEnabled) {
		Far.getInstance().tablesSettings.snellenEnabled = snellenEnabled;
	}

	public boolean isSloanEnabled() {
		return Far.getInstance().tablesSettings.sloanEnabled;
	}

	public void setSloanEnabled(boolean sloanEnabled) {
		Far.getInstance().tablesSettings.sloanEnabled = sloanEnabled;
	}

	public boolean isNumbersEnabled() {
		return Far.getInstance().tablesSettings.numbersEnabled;
	}

	public void setNumbersEnabled(boolean numbersEnabled) {
		Far.getInstance().tablesSettings.numbersEnabled = numbersEnabled;
	}

	public String[] getSnellenValues() {
		return Far.getInstance().tablesSettings.snellenValues;
	}

	public void setSnellenValues(String[] snellenValues) {
		Far.getInstance().tablesSettings.snellenValues = snellenValues;
	}

	public String[] getSloanValues() {
		return Far.getInstance().tablesSettings.sloanValues;
	}

	public void setSloanValues(String[] sloanValues) {
		Far.getInstance().tablesSettings.sloanValues = sloanValues;
	}

	public String[] getNumbersValues() {
		return Far.getInstance().tablesSettings.numbersValues;
	}

	public void setNumbersValues(String[] numbersValues) {
		Far.getInstance().tablesSettings.numbersValues = numbersValues;
	}

	public String[] getScaleVaLabel() {
		// Labels come from scaleAVAvailable, and its length decides how many rows TablesActivity
		// leaves visible.
		return Far.getInstance().tablesSettings.scaleAVAvailable;
	}

	public int getTestSelected() {
		// 0 Snellen, 1 Sloan, 2 Numbers
		return Far.getInstance().tablesSettings.testSelected;
	}

	public void setTestSelected(int testSelected) {
		Far.getInstance().tablesSettings.testSelected = testSelected;
	}

	public String getBlockCharacterSetSnellen() {
		return blockCharacterSetSnellen;
	}

	public String getBlockCharacterSetSloan() {
		return blockCharacterSetSloan;
	}

	public String getBlockCharacterSetNumbers() {
		return blockCharacterSetNumbers;
	}

	public boolean getEnabledTestSelected() {
		// 0 Snellen, 1 Sloan, 2 Numbers
		boolean tempEnabled = false;
		// An unknown testSelected matches no case and reports disabled.
		switch (Far.getInstance().tablesSettings.testSelected) {
		case SNELLEN:
			tempEnabled = Far.getInstance().tablesSettings.snellenEnabled;
			break;
		case SLOAN:
			tempEnabled = Far.getInstance().tablesSettings.sloanEnabled;
			break;
		case NUMBERS:
			tempEnabled = Far.getInstance().tablesSettings.numbersEnabled;
			break;
		}
		return tempEnabled;
	}
}
