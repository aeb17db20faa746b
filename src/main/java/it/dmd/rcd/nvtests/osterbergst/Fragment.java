/*
 * Shows the figure and turns touches into navigation. A horizontal swipe of more than 100 px asks
 * the hosting TestsActivity for the previous test (rightward) or the next test (leftward). Any
 * shorter touch advances the Model's page and redraws. Each draw builds a new Drawer over the same
 * Model and replaces the layout's children, so the inflated view must already exist.
 */
package it.dmd.rcd.nvtests.osterbergst;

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
	int startX;
	Model testModel = new Model();

	@Override
	public void onStart() {
		draw();
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The return button is black only when the colour mode lacks "RG" and the frame is on;
		// otherwise it is white. This is decided when the view is created.
		if (!testModel.getColor().contains("RG") && DeviceManager.getInstance().getFrameSetting())
			getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);
		else 
			getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);
		
		view = inflater.inflate(R.layout.nvt_draw, container, false);
		view.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int currentX = (int) event.getRawX();
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					startX = currentX;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if ((currentX - startX > 0) && (Math.abs(currentX - startX) > 100)) {
						if (getActivity() instanceof TestsActivity)
							((TestsActivity)getActivity()).startPreviousTest();
					} else if ((currentX - startX < 0) && (Math.abs(currentX - startX) > 100)) {
						if (getActivity() instanceof TestsActivity)
							((TestsActivity)getActivity()).startNextTest();
					} else {
						testModel.changeView();
						draw();
					}
				}
				// Consuming every event, including ACTION_DOWN, lets the matching ACTION_UP reach
				// this listener.
				return true;
			}
		});
		return view;
	}

	private void draw() {
		Drawer disegna = new Drawer(getActivity(), testModel);
		((RelativeLayout) view.findViewById(R.id.rl)).removeAllViews();
		((RelativeLayout) view.findViewById(R.id.rl)).addView(disegna);
		disegna.setVisibility(View.VISIBLE);
	}
}
