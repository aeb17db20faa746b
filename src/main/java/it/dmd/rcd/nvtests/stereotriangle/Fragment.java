/*
 * Hosts the test in a fragment. It inflates the nvt_draw layout, picks the activity's return
 * button style, and turns touches into navigation. A rightward swipe of more than 100 px starts
 * the previous test and a leftward one starts the next, when the activity is a TestsActivity. Any
 * shorter touch advances the Model and redraws. draw() needs view to be inflated, which
 * onCreateView does before onStart calls it.
 */
package it.dmd.rcd.nvtests.stereotriangle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;
import it.dmd.rcd.device.DeviceManager;

public class Fragment extends androidx.fragment.app.Fragment {

	View view = null;
	int downX ;
	Model testModel = new Model();
	
	@Override
    public void onStart() 
	{			
		draw();
		super.onStart();
    }
	 
	 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                             Bundle savedInstanceState) 
	{   
		super.onCreateView(inflater, container, savedInstanceState); 
	
		// The Model begins in "RG", so a fresh fragment always gets the white button. The black
		// one appears only for a non-"RG" colour with the frame setting on.
		if(testModel.getColor().contains("RG") || !DeviceManager.getInstance().getFrameSetting()) {
			getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);
		}else{
			getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);
		}

		view = inflater.inflate(R.layout.nvt_draw, container, false);
		view.setOnTouchListener(new View.OnTouchListener() {
	        
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	           
	            // Raw screen X is recorded on ACTION_DOWN and compared on ACTION_UP: down at 500
	            // and up at 350 is −150, giving the next test, while up at 560 is only +60,
	            // counting as a tap.
	            final int X = (int) event.getRawX();
	               
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {   
	                
	                downX = X;  
	            }
	                     
	            if(event.getAction() == MotionEvent.ACTION_UP)
	            {	           
	                if(X - downX > 0 && Math.abs(X - downX)>100)
	                {
	                	if(getActivity() instanceof TestsActivity){
							((TestsActivity) getActivity()).startPreviousTest();
						}
	                }
	                else if(X - downX < 0 && Math.abs(X - downX)>100) {
						if(getActivity() instanceof TestsActivity){
							((TestsActivity) getActivity()).startNextTest();
						}
	                }else
	                {
	                	testModel.changeView();
	                	draw();
	                }
	            }                   
	            // Returning true consumes ACTION_DOWN, which is required for the matching
	            // ACTION_UP to reach this listener.
	            return true;
	        }
	    });
	    return view;
	}

	private void draw() 
	{
		// A new Drawer over the same Model replaces whatever the rl container held, which forces a
		// repaint with the updated state.
		Drawer dv = new Drawer(getActivity(), testModel);
		
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        rl.removeAllViews();
    	
        RelativeLayout rl1 = (RelativeLayout) view.findViewById(R.id.rl);
        rl1.addView(dv);
        
        dv.setVisibility(View.VISIBLE);
        
    }
}
