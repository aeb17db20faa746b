/*
 * Shows two drawable images in a fixed layout, each pinned to the width that Model gives.
 * Horizontal drags of more than 100 px start the previous or next test when the host is a
 * TestsActivity, while a tap or shorter drag does nothing. onCreateView inflates the layout that
 * draw() searches, so it must run before onStart, which creates the Model and draws.
 */
package it.dmd.rcd.nvtests.newspaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;

public class Fragment extends androidx.fragment.app.Fragment {

    /* MODEL */
    Model testModel;

    View view = null;

    /**
     * Raw x of the last ACTION_DOWN, compared with the x at ACTION_UP.
     */
    int _X;

    @Override
    public void onStart() {
        testModel = new Model();

        draw();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Restyles the host's return button, so the activity layout must contain returnButton.
        getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);
        view = inflater.inflate(R.layout.nvt_images_v, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int _Xdelta;
                int _CurrentX;

                _CurrentX = (int) event.getRawX();
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    _X = (int) _CurrentX;

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Example: down at 200 and up at 350 gives +150, which is over 100, so the
                    // previous test starts.
                    _Xdelta = _CurrentX - _X;

                    if (_Xdelta > 0 && Math.abs(_Xdelta) > 100) {
                        if (getActivity() instanceof TestsActivity) {
                            ((TestsActivity) getActivity()).startPreviousTest();
                        }
                    } else if (_Xdelta < 0 && Math.abs(_Xdelta) > 100) {
                        if (getActivity() instanceof TestsActivity) {
                            ((TestsActivity) getActivity()).startNextTest();
                        }
                    }
                }
                // Consuming every event keeps the ACTION_UP of the gesture coming to this
                // listener.
                return true;
            }
        });
        return view;
    }

    private void draw() {

        ((ImageView) view.findViewById(R.id.image1)).setImageDrawable(null);
        ((ImageView) view.findViewById(R.id.image1)).setAdjustViewBounds(true);
        ((ImageView) view.findViewById(R.id.image1)).setMaxWidth(testModel.getPxWidth());
        // Max and min width equal to the same pixel count fix the image at the Model's physical
        // width, and adjustViewBounds lets the height follow the aspect ratio.
        view.findViewById(R.id.image1).setMinimumWidth(testModel.getPxWidth());
        ((ImageView) view.findViewById(R.id.image1)).setImageResource(R.drawable.newspaper);

        ((ImageView) view.findViewById(R.id.image2)).setImageDrawable(null);
        ((ImageView) view.findViewById(R.id.image2)).setAdjustViewBounds(true);
        ((ImageView) view.findViewById(R.id.image2)).setMaxWidth(testModel.getPxWidth());
        // The second image gets the same fixed width as the first.
        view.findViewById(R.id.image2).setMinimumWidth(testModel.getPxWidth());
        ((ImageView) view.findViewById(R.id.image2)).setImageResource(R.drawable.sportsnews);
    }

}
