/*
 * Hosts the grid Drawer inside a sequence of tests. onStart creates the Model, copies the current
 * test number into it from TestsActivity's near-vision tests model, and draws. onCreateView must
 * already have set the view field for this to work. A swipe longer than 100 px moves to the
 * previous or next test. Any other release calls changeView on the Model and redraws with a new
 * Drawer that shares the same Model.
 */
package it.dmd.rcd.nvtests.grid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;

public class Fragment extends androidx.fragment.app.Fragment {
    int _X;
    Model model;
    Model testModel;
    View view = null;

    @Override
    public void onStart() {
        model = new Model();
        // The cast requires the host activity to be a TestsActivity; otherwise onStart throws
        // ClassCastException.
        model.setTest((((TestsActivity) getActivity()).getNearVisionTestsModel().getCurrentTest()));
        draw();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);
        view = inflater.inflate(R.layout.nvt_draw, container, false);

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int X = (int) event.getRawX();

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    _X = X;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (X - _X > 0 && Math.abs(X - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startPreviousTest();
                    } else if (X - _X < 0 && Math.abs(X - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startNextTest();
                    } else {
                        model.changeView();
                        draw();
                    }
                }

                return true;
            }
        });

        return view;
    }

    private void draw() {
        // When the fragment is detached there is no activity to build a Drawer with, so the redraw
        // is skipped.
        if (getActivity() != null) {
            Drawer myDrawer = new Drawer(getActivity(), model);

            ((RelativeLayout) view.findViewById(R.id.rl)).removeAllViews();
            ((RelativeLayout) view.findViewById(R.id.rl)).addView(myDrawer);

            myDrawer.setVisibility(View.VISIBLE);
        }
    }
}
