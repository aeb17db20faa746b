/*
 * Shows the test screen: a Drawer with the pattern and, above it, a PaintView the user can draw
 * on, both inside the layout's RelativeLayout. onCreateView creates a fresh Model and attaches a
 * touch listener to the root view, and onStart and every tap rebuild both views from the model. A
 * horizontal swipe of more than 100 pixels asks the TestsActivity for the previous test
 * (rightward) or the next test (leftward). A shorter gesture advances the model's view and
 * redraws.
 */
package it.dmd.rcd.nvtests.amsler;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;
import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.nvtests.PaintView;

@SuppressWarnings("FieldCanBeLocal")
public class Fragment extends androidx.fragment.app.Fragment {


    PaintView paintView;

    Drawer drawer;

    View view = null;

    TouchView touchView;

    Model testModel;

    int startX;

    @Override
    public void onStart() {
        // draw uses the view inflated in onCreateView, which runs before onStart.
        draw();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        touchView = new TouchView();

        testModel = new Model();
        // The model was just created, so its colour is Normal at this point and the white return
        // button is set.
        if (testModel.getColor().equals("BW"))
            getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);
        else
            getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);

        view = layoutInflater.inflate(R.layout.nvt_draw, viewGroup, false);
        view.setOnTouchListener(touchView);

        return view;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void draw() {

        // New views are created on every call, so any strokes on the old PaintView are dropped.
        drawer = new Drawer(getActivity(), testModel);
        // In RB mode the pattern is red, so strokes are white; in every other mode strokes are
        // red.
        if (testModel.getColor().equals("RB"))
            paintView = new PaintView(getActivity(), Color.WHITE);
        else
            paintView = new PaintView(getActivity(), Color.RED);

        RelativeLayout.LayoutParams params;

        // The drawing area is the middle three fifths of the width. Example: a width of 1000 gives
        // a view width of 1000 - 2*200 = 600 and a left margin of 200.
        params = new RelativeLayout.LayoutParams(
                DeviceManager.getInstance().getX() - 2 * (DeviceManager.getInstance().getX() / 5),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = DeviceManager.getInstance().getX() / 5;
        paintView.setLayoutParams(params);

        ((RelativeLayout) view.findViewById(R.id.rl)).removeAllViews();
        ((RelativeLayout) view.findViewById(R.id.rl)).addView(drawer);
        ((RelativeLayout) view.findViewById(R.id.rl)).addView(paintView);

        drawer.setVisibility(View.VISIBLE);

    }

    public class TouchView implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Raw X is relative to the screen, so the swipe distance does not depend on where the
            // view sits.
            int X = (int) motionEvent.getRawX();

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                startX = X;

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Example: a press at 500 and release at 650 moves 150 > 100 to the right, so the
                // previous test starts. A move of 100 pixels or less in either direction counts as
                // a tap.
                if(X - startX > 0 && Math.abs(X - startX) > 100) {
                    if (getActivity() instanceof TestsActivity)
                        ((TestsActivity) getActivity()).startPreviousTest();
                }
                else if(X - startX < 0 && Math.abs(X - startX) > 100) {
                    if (getActivity() instanceof TestsActivity)
                        ((TestsActivity) getActivity()).startNextTest();
                }
                else {
                    testModel.changeView();
                    draw();
                }
            }
            // Every event is consumed so that the DOWN is kept and the matching UP reaches this
            // listener.
            return true;
        }
    }
}
