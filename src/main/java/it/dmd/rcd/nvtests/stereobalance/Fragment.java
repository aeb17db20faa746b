/*
 * Hosts the stereo balance test: onCreateView creates the Model, sets the return button background
 * and installs a touch handler, and onStart then draws the first screen. Each draw() call swaps a
 * new Drawer into the R.id.rl layout. A tap advances the model to its next screen and redraws,
 * while a horizontal swipe over 100 px asks TestsActivity for the previous or next test.
 */
package it.dmd.rcd.nvtests.stereobalance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;
import it.dmd.rcd.device.DeviceManager;

/**
 * StereoBalance test
 */
public class Fragment extends androidx.fragment.app.Fragment {

	Model testModel;

	View view = null;

	/**
	 * Raw X of the last ACTION_DOWN, compared with X at ACTION_UP to classify the gesture.
	 */
	int _X;

	@Override
	public void onStart() {
		draw();
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		testModel = new Model();

		// The return button is black only for non-RG colours with the frame on, otherwise white.
		if (!testModel.getColor().contains("RG") && DeviceManager.getInstance().getFrameSetting()) {
			getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);
		} else {
			getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);
		}

		view = inflater.inflate(R.layout.nvt_draw, container, false);

		View.OnTouchListener onTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int X = (int) event.getRawX();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_X = X;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Rightward movement over 100 px goes back, leftward goes forward; anything
					// shorter counts as a tap.
					if (X - _X > 0 && Math.abs(X - _X) > 100) {
						if (getActivity() instanceof TestsActivity) {
							((TestsActivity) getActivity()).startPreviousTest();
						}
					} else if (X - _X < 0 && Math.abs(X - _X) > 100) {
						if (getActivity() instanceof TestsActivity) {
							((TestsActivity) getActivity()).startNextTest();
						}
					} else {
						testModel.changeView();
						draw();
					}
				}
				// Returning true consumes ACTION_DOWN, which Android requires for this view to
				// receive the later ACTION_UP.
				return true;
			}
		};

		view.setOnTouchListener(onTouchListener);

		return view;
	}

	/**
	 * Builds a fresh Drawer each time and clears the layout first, so only one drawing view is
	 * ever attached.
	 */
	private void draw() {
		Drawer drawer = new Drawer(getActivity(), testModel);
		((RelativeLayout) view.findViewById(R.id.rl)).removeAllViews();
		((RelativeLayout) view.findViewById(R.id.rl)).addView(drawer);
		drawer.setVisibility(View.VISIBLE);
	}
}
