/*
 * Keeps the colour mode and view index shared by the fragment and the drawer. It starts in "RG" at
 * view 0.
 */
package it.dmd.rcd.nvtests.stereotriangle;

public class Model {
	
	private String color;
	private int view = 0; 
	public final String[] DEGREES = new String[]{"12'", "9'","6'"};
	
	//costruttore
	public Model(){            
        setColor("RG");
	}

	//GETTERS & SETTERS
	public String getColor() {
		return color;
	}


	public void setColor(String color) {
		this.color = color;
	}


	public int getView() {
		return view;
	}


	public void setView(int view) {
		this.view = view;
	}
	
	/**
	 * Cycles RG v0 → RGInv v0 → RG v1 → RGInv v1 → back to v0, giving view numbers 1 to 4. It
	 * never reaches view 2, and "PolaInv" returns to "Pola".
	 */
	public void changeView()
	{
		
		String test = getColor();
			
		if(test.contains("Inv"))
		{
			view = view + 1;
			
			if(view > 1)
				view = 0;
			
			setColor(test.contains("RG") ? "RG" : "Pola");
		}
		else
			setColor(test + "Inv");
	}


	public float getDeviation() {
		
		if(getView() == 0)		
			return 12;
		
		else if(getView() == 1)
			return 9;
		
		else if(getView() == 2){
			return 6;
		}

		// Any view index other than 0, 1 or 2 falls back to 12.
		return 12;
	}	
	
	public String getViewNumber(){
		if(color.contains("Inv")){
			return String.valueOf(view*2+2);
		}
		else
			return String.valueOf((view*2+1));
	}
	
	public String getTotView(){
		return "4";
	}


}
