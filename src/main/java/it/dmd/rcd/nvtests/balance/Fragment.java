/*
 * Hosts the balance chart inside a Drawer view. A horizontal swipe moves to the previous or next
 * test, and a tap with no horizontal movement switches to test 62. onCreateView inflates the
 * layout and installs the touch listener. onStart then copies the activity's current test into a
 * new Model, styles the return button and calls draw, which replaces the layout's content with a
 * new Drawer.
 */
package it.dmd.rcd.nvtests.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;

public class Fragment extends androidx.fragment.app.Fragment {

    TestsActivity activity;
    View view = null;
    Model testModel;

    @Override
    public void onStart() {
        // The cast requires the host to be a TestsActivity; the stored reference is also used
        // later by the tap branch of the touch listener.
        activity = (TestsActivity) getActivity();
        testModel = new Model();
        testModel.setTest((activity).getNearVisionTestsModel().getCurrentTest()); //Inizializzata direttamente con il test corretto
        // The Model is brand new and only setTest has run, so getColor still returns "RG" here and
        // the white button is chosen.
        if (testModel.getColor().contains("Pola"))
            getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);
        else
            getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);


        draw();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        this.view = inflater.inflate(R.layout.nvt_draw, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View _view, MotionEvent event) {

                final int X = (int) event.getRawX();

                //get x of 1st touch
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //Initialize X
                    _X = X;
                }

                //Get x of last touch and determine direction
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Swipes must move more than 100 px, as in the anaglyph fragment; a right
                    // swipe goes back and a left swipe goes forward.
                    if (X - _X > 0 && Math.abs(X - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startPreviousTest();
                    } else if (X - _X < 0 && Math.abs(X - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startNextTest();
                    }
                }

                // A tap without horizontal movement switches to test 62
                if (event.getAction() == MotionEvent.ACTION_UP && X - _X == 0) {
                    // An ACTION_UP at the same x as ACTION_DOWN matches neither swipe branch. The
                    // activity field set in onStart is updated to test 62, and the test fragment
                    // is rebuilt.
                    activity.getNearVisionTestsModel().setCurrentTest(62);
                    ((TestsActivity) getActivity()).setTestFragment();
                }

                // Consuming ACTION_DOWN is what makes this view receive the ACTION_UP that follows
                // it.
                return true;
            }
        });

        return view;
    }

    /**
     * Raw screen x of the latest ACTION_DOWN, shared between touch events.
     */
    int _X;

    private void draw() {

        // Each onStart builds a new Drawer, and removing the old views first leaves only one chart
        // in rl.
        Drawer drawer = new Drawer(getActivity(), testModel);
        ((RelativeLayout) view.findViewById(R.id.rl)).removeAllViews();
        ((RelativeLayout) view.findViewById(R.id.rl)).addView(drawer);
        drawer.setVisibility(View.VISIBLE);
    }
}
