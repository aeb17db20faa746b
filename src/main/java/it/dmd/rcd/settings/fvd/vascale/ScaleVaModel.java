/*
 * Thin wrapper that reads and writes the acuity-scale fields of the settings held by the Far
 * singleton, so the activity and any other holder of that singleton see the same values. Its only
 * own state is the scale name captured before the first change, which restoreOriginalSelectedScale
 * writes back and saves.
 */
package it.dmd.rcd.settings.fvd.vascale;

import it.dmd.rcd.device.Far;

public class ScaleVaModel {
	
	/**
	 * Stays null until the first setSelectedScaleVA, so later changes never overwrite it.
	 */
	private String originalScale = null; 

	public int getIndexVA(){
		// The only accessor that guards against missing settings, falling back to index 0.
		if (Far.getInstance().avScalesSettings != null){
			return Far.getInstance().avScalesSettings.indexOtt;
		}
		return 0;
	}
	
	public void setIndexVA(int index){
		Far.getInstance().avScalesSettings.indexOtt = index;
	}
	
	public String getSelectedScaleVA(){
		return Far.getInstance().avScalesSettings.selectedScaleVA;
	}
	
	public void setSelectedScaleVA(String selectedScaleVA){
		if (originalScale == null){
			originalScale = Far.getInstance().avScalesSettings.selectedScaleVA;
		}
		Far.getInstance().avScalesSettings.selectedScaleVA = selectedScaleVA;  
		// Recomputes currentScaleVAValues for the new scale.
		Far.getInstance().avScalesSettings.updateScales();
	}
	
	public String[] getCurrentScaleVAValues(){
		return Far.getInstance().avScalesSettings.currentScaleVAValues;
	}
	
	public void restoreOriginalSelectedScale(){
		// Does nothing if no scale was ever changed.
		if (originalScale != null){
			Far.getInstance().avScalesSettings.selectedScaleVA = originalScale;
			Far.getInstance().avScalesSettings.save();
		}
	}
	
}
