/*
 * Shows the red-and-green two-row chart in a full-screen drawing view and turns horizontal swipes
 * into test navigation. onCreateView inflates the layout and installs the touch handler; onStart,
 * which Android calls after it, builds the Model and puts a new Drawer in the layout's container.
 * Swipes of more than 100 px open the previous test (right) or the next (left); a shorter gesture
 * selects test 26 and asks the activity to show it.
 */
package it.dmd.rcd.nvtests.circularoptobio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;

public class Fragment extends androidx.fragment.app.Fragment {

  View view = null;

  Model testModel;
  /**
   * Raw x of the last ACTION_DOWN, measured against the x at ACTION_UP to tell swipes from taps.
   */
  int _X;

  @Override
  public void onStart() {
    testModel = new Model(getActivity());
    draw();
    super.onStart();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);
    view = inflater.inflate(R.layout.nvt_draw, container, false);

    view.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int X = (int) event.getRawX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          _X = X;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          if (((X - _X) > 0) && (Math.abs(X - _X) > 100)) {
            if (getActivity() instanceof TestsActivity)
              ((TestsActivity) getActivity()).startPreviousTest();
          } else if (((X - _X) < 0) && (Math.abs(X - _X) > 100)) {
            // A tap, or a move of 100 px or less, falls through to the else branch, which switches
            // to test 26 instead of redrawing.
            if (getActivity() instanceof TestsActivity)
              ((TestsActivity) getActivity()).startNextTest();
          } else {
            ((TestsActivity) getActivity()).getNearVisionTestsModel().setCurrentTest(26);
            ((TestsActivity) getActivity()).setTestFragment();
          }
        }
        return true;
      }
    });
    return view;
  }

  /**
   * Removing the old views first leaves exactly one Drawer in the container.
   */
  private void draw() {
    Drawer drawBoard = new Drawer(getActivity(), testModel);
    ((RelativeLayout) view.findViewById(R.id.rl)).removeAllViews();
    ((RelativeLayout) view.findViewById(R.id.rl)).addView(drawBoard);
    drawBoard.setVisibility(View.VISIBLE);
  }
}
