/*
 * Reads and writes the exam test lists and exam name held in
 * Far.getInstance().examinationSettings, so the activity never handles that object directly. Each
 * getter returns a new empty Vector, or an empty string, when the settings are null; otherwise it
 * returns the settings' own object rather than a copy. Setters replace the field with the given
 * reference and need the settings to be non-null.
 */
package it.dmd.rcd.settings.fvd.examination;

import it.dmd.rcd.device.Far;

import java.util.Vector;

public class ExaminationModel {
	
	public Vector<Integer> getTestsMeasurement(){
		if(Far.getInstance().examinationSettings == null ){
			return new Vector<Integer>();
		}
		return Far.getInstance().examinationSettings.testsMeasurement;
		 
	}

	public void setTestsMeasurement (Vector<Integer> newTestsMeasuremment){
		// Stores the caller's vector itself, so later changes to it show in the settings.
		Far.getInstance().examinationSettings.testsMeasurement = (newTestsMeasuremment) ;
		
	}
	
	public String getExam(){
		if(Far.getInstance().examinationSettings == null ){
			return "";
		}
		return Far.getInstance().examinationSettings.exam;
		 
	}

	public void setExam (String item){
		Far.getInstance().examinationSettings.exam = (item) ;
		
	}
	
	public Vector<Integer> getTestsQuality(){
		if(Far.getInstance().examinationSettings == null ){
			return new Vector<Integer>();
		}
		return Far.getInstance().examinationSettings.testsQuality;
		 
	}

	public void setTestsQuality (Vector<Integer> newTestsQuality){
		Far.getInstance().examinationSettings.testsQuality = (newTestsQuality) ;
		
	}
	
	public Vector<Integer> getTestsBino(){
		if(Far.getInstance().examinationSettings == null ){
			return new Vector<Integer>();
		}
		return Far.getInstance().examinationSettings.testsBino;
		 
	}

	public void setTestsBino (Vector<Integer> newTestsBino){
		Far.getInstance().examinationSettings.testsBino = (newTestsBino) ;
		
	}
	
	public Vector<Integer> getTestsOut(){
		if(Far.getInstance().examinationSettings == null ){
			return new Vector<Integer>();
		}
		return Far.getInstance().examinationSettings.testsOut;
		 
	}

	public void setTestsOut (Vector<Integer> newTestsOut){
		Far.getInstance().examinationSettings.testsOut = (newTestsOut) ;
		
	}
	
}
