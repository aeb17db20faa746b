/*
 * Hosts the near-vision chart. onCreateView builds a Model for the activity's current test and
 * inflates the layout, and onStart places a fresh Drawer in it. Touches on the view then either
 * switch tests or redraw the chart with new letters.
 */
package it.dmd.rcd.nvtests.ottotipi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;

public class Fragment extends androidx.fragment.app.Fragment {

    TouchView touchView;
    View view = null;
    Drawer drawer;
    int _X;

    Model testModel;

    public Fragment() {
    }

    @Override
    public void onStart() {
        // draw needs view and testModel, which onCreateView sets before onStart runs; each start
        // replaces any earlier Drawer.
        draw();
        super.onStart();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        touchView = new TouchView();

        testModel = new Model(getActivity());
        // Assumes the host activity is a TestsActivity.
        testModel.setTest(((TestsActivity) getActivity()).getNearVisionTestsModel().getCurrentTest());

        getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);

        view = inflater.inflate(R.layout.nvt_draw, container, false);

        view.setOnTouchListener(touchView);

        return view;
    }

    private void draw() {
        drawer = new Drawer(getActivity(), testModel);
        ((RelativeLayout) view.findViewById(R.id.rl)).removeAllViews();
        ((RelativeLayout) view.findViewById(R.id.rl)).addView(drawer);
        drawer.setVisibility(View.VISIBLE);
    }

    public void random() {
        // A redraw makes Drawer pick a new random set of letters.
        drawer.invalidate();
    }

    public class TouchView implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates, so the down and up positions compare on the same axis.
            int X = (int) event.getRawX();

            if (event.getAction() == MotionEvent.ACTION_DOWN)
                _X = X;

            if (event.getAction() == MotionEvent.ACTION_UP)
                if (X - _X > 0 && Math.abs(X - _X) > 100) {
                    if (getActivity() instanceof TestsActivity) {
                        ((TestsActivity) getActivity()).startPreviousTest();
                    }
                } else if (X - _X < 0 && Math.abs(X - _X) > 100) {
                    if (getActivity() instanceof TestsActivity) {
                        ((TestsActivity) getActivity()).startNextTest();
                    }
                } else {
                    random();
                }
            // Consuming ACTION_DOWN is what lets the later ACTION_UP reach this listener.
            return true;
        }

    }
}
