/*
 * Hosts the coincidence target: the Model made in the constructor gets the host activity's current
 * test number in onStart, and draw replaces the content of rl with a fresh Drawer for it.
 * Horizontal swipes over 100 px move to the previous or next test; any shorter touch toggles the
 * Model between views 36 and 37 and redraws.
 */
package it.dmd.rcd.nvtests.coincidence;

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
	Model testModel;

    int touchStartX;

	public Fragment() {
		testModel = new Model();
	}
	
    @Override
    public void onStart() {
    	testModel.setTest(((TestsActivity) getActivity()).getNearVisionTestsModel().getCurrentTest());
    	draw();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);

    	// Modes containing "RG", which covers both RG and RGInv, or a screen without the frame get
    	// the white return button; the rest get the black one.
    	if(testModel.getColor().contains("RG") || !DeviceManager.getInstance().getFrameSetting())
    		getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);
    	else
    		getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);

    	view = inflater.inflate(R.layout.nvt_draw, container, false);
    	
    	view.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent e) {
				int touchCurrentX = (int) e.getRawX();
				if(e.getAction() == MotionEvent.ACTION_DOWN)
					touchStartX = touchCurrentX;

				if(e.getAction() == MotionEvent.ACTION_UP) {

					if(touchCurrentX - touchStartX > 0 && Math.abs(touchCurrentX - touchStartX) > 100) {
						if(getActivity() instanceof TestsActivity)
							((TestsActivity) getActivity()).startPreviousTest();
					} else if(touchCurrentX - touchStartX < 0 && Math.abs(touchCurrentX - touchStartX) > 100) {
						if(getActivity() instanceof TestsActivity)
							((TestsActivity) getActivity()).startNextTest();
					} else {
						// A tap or short drag lands here: e.g. from 36 the test becomes 37 and the
						// counter shows 1/2.
						testModel.changeView();
						draw();
					}
				}

				return true;					
			}
    	});

        return view;
   	}

   	private void draw() {
   		// A new Drawer is built on each draw and the old one removed first, so rl holds only the
   		// latest.
   		Drawer drawer = new Drawer(getActivity(), testModel);
   		((RelativeLayout) view.findViewById(R.id.rl)).removeAllViews();
   		((RelativeLayout) view.findViewById(R.id.rl)).addView(drawer);

   		drawer.setVisibility(View.VISIBLE);
   	}   	
}
