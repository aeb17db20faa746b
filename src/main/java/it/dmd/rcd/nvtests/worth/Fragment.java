/*
 * Hosts a Drawer for one test screen and turns horizontal swipes into moves between tests.
 * onCreateView sets the return button's background from the model's colour mode, inflates the
 * layout and installs the touch listener. onStart then puts a fresh Drawer into the layout's
 * RelativeLayout, which needs the view set by onCreateView first.
 */
package it.dmd.rcd.nvtests.worth;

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
	 * The same instance is handed to every Drawer this fragment creates.
	 */
	Model testModel = new Model();
  
  /**
   * Raw X of the last ACTION_DOWN, compared with the X at ACTION_UP to detect a swipe.
   */
  int _X;

  View view = null;

  @Override
  public void onStart() {
	  draw();
	  
  	super.onStart();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent,
      Bundle savedInstanceState) {

    super.onCreateView(inflater, parent, savedInstanceState);
    
    // RG mode gets the white return button and every other mode the black one. The button is
    // looked up in the host activity, not in this fragment's layout.
    if(testModel.getColor().contains("RG"))
    	getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);
    else
    	getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);

    view = inflater.inflate(R.layout.nvt_draw, parent, false);

    view.setOnTouchListener(new View.OnTouchListener() {
      // A move of more than 100 px counts as a swipe. Down at 300 and up at 450 gives +150, so the
      // previous test starts, while a move of 100 px or less does nothing. Navigation happens only
      // when the host is a TestsActivity.
      @Override
      public boolean onTouch(final View view, final MotionEvent event) {
        // get the X value of the touched position
        final int x = (int) event.getRawX();
        
        // when finger tapped the screen, remember the starting position
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        	_X = x;

        // when finger left the screen
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // swipe to right: previous test
          if (x - _X > 0 && Math.abs(x - _X) > 100) {
        	  if (getActivity() instanceof TestsActivity)
        		  ((TestsActivity)getActivity()).startPreviousTest();
          } else if (x - _X < 0 && Math.abs(x - _X) > 100) {
          // swipe to left: next test
        	  if (getActivity() instanceof TestsActivity)
        		  ((TestsActivity)getActivity()).startNextTest();
          }
        }
        // Consuming ACTION_DOWN is needed for the matching ACTION_UP to reach this listener.
        return true;
      }
    });

    return view;
  }
  
  private void draw() {
	  // Each call builds a new Drawer and clears the RelativeLayout first, so repeated onStart
	  // calls leave only one drawing.
	  Drawer drawerView = new Drawer(getActivity(), testModel);
	  
	  ((RelativeLayout)view.findViewById(R.id.rl)).removeAllViews();
	  ((RelativeLayout)view.findViewById(R.id.rl)).addView(drawerView);
	  drawerView.setVisibility(View.VISIBLE);
  }

}
