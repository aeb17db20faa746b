/*
 * Shows the fixation-dot screen inside a sequence of tests and turns horizontal swipes into
 * navigation between tests. onCreateView inflates the layout and installs the touch listener.
 * onStart then builds a fresh Model and calls draw, which puts a new Drawer into the rl container.
 * onStart depends on onCreateView having run first, because draw finds the container through the
 * view field.
 */
package it.dmd.rcd.nvtests.fixpoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;

public class Fragment extends androidx.fragment.app.Fragment {
	/**
	 * Holds the raw x position from ACTION_DOWN so that ACTION_UP can measure how far the swipe
	 * travelled.
	 */
	int _X;
	Model testModel;
	View view = null;

	@Override
	public void onStart() {
		testModel = new Model();
		draw();
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The return button is switched to its white version so it shows against the black canvas.
		getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);
		view = inflater.inflate(R.layout.nvt_draw, container, false);

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int X = (int) event.getRawX();

				if (event.getAction() == MotionEvent.ACTION_DOWN)
					_X = X;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A rightward move of more than 100 px goes back, for example down at 200 and
					// up at 350 (+150). A leftward move of more than 100 px goes forward. Shorter
					// moves do nothing on this screen.
					if (X - _X > 0 && Math.abs(X - _X) > 100) {
						if (getActivity() instanceof TestsActivity)
							((TestsActivity) getActivity()).startPreviousTest();
					} else if (X - _X < 0 && Math.abs(X - _X) > 100) {
						if (getActivity() instanceof TestsActivity)
							((TestsActivity) getActivity()).startNextTest();
					}
				}

				// Returning true consumes ACTION_DOWN, which is needed for this view to receive
				// the matching ACTION_UP.
				return true;
			}
		});

		return view;
	}

	/**
	 * The container is emptied before the new Drawer is added, so repeated onStart calls never
	 * stack several Drawers.
	 */
	private void draw() {
		Drawer myDrawer = new Drawer(getActivity(), testModel);

		((RelativeLayout) view.findViewById(R.id.rl)).removeAllViews();
		((RelativeLayout) view.findViewById(R.id.rl)).addView(myDrawer);

		myDrawer.setVisibility(View.VISIBLE);
	}
}
