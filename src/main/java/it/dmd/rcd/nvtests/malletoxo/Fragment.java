/*
 * Shows the test in a layout whose R.id.rl container holds one Drawer built from the fragment's
 * own Model. A tap advances the model and redraws, while a horizontal swipe asks a TestsActivity
 * host for the previous or next test. draw() needs view, which onCreateView sets before onStart
 * runs.
 */
package it.dmd.rcd.nvtests.malletoxo;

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

	int touchStartX;
	View view = null;
	Model testModel = new Model();

	@Override
	public void onStart() {
		draw();
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The model starts as "RG", so on first creation this test holds and the white return
		// button is chosen.
		if (testModel.getColor().contains("RG") || !DeviceManager.getInstance().getFrameSetting())
			getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);
		else
			getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);

		view = inflater.inflate(R.layout.nvt_draw, container, false);

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int currentTouch = (int) event.getRawX();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchStartX = currentTouch;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Movements of 100 px or less count as a tap; for example, a press at 300
					// released at 450 (+150, rightward) starts the previous test.
					if (currentTouch - touchStartX > 0 && Math.abs(currentTouch - touchStartX) > 100) {
						if (getActivity() instanceof TestsActivity)
							((TestsActivity) getActivity()).startPreviousTest();
					} else if (currentTouch - touchStartX < 0 && Math.abs(currentTouch - touchStartX) > 100) {
						if (getActivity() instanceof TestsActivity)
							((TestsActivity) getActivity()).startNextTest();
					} else {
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
		// Each call replaces the container's children with a new Drawer, so repeated taps never
		// stack views.
		Drawer drawView = new Drawer(getActivity(), testModel);
		((RelativeLayout)view.findViewById(R.id.rl)).removeAllViews();
		((RelativeLayout)view.findViewById(R.id.rl)).addView(drawView);
		drawView.setVisibility(View.VISIBLE);
	}
}
