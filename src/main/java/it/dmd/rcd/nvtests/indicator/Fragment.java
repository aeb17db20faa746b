/*
 * Hosts a custom Drawer view for the indicator test and handles gestures on it. A horizontal swipe
 * of more than 100 px moves to the previous or next test. Any shorter release counts as a tap,
 * which cycles the model's view mode and redraws. The Model is created with the fragment, so its
 * state survives each redraw, and onStart draws again whenever the fragment starts.
 */
package it.dmd.rcd.nvtests.indicator;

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
    View view = null;

    int _X;



    /**
     * The model is created at field initialization so onCreateView can read its color before
     * onStart runs.
     */
    Model testModel = new Model();


    public Fragment() {
        super();
    }

    public void onStart() {

        draw();
        super.onStart();
    } // onStart


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        super.onCreateView(inflater, container, savedInstanceState);

        // The white return button is used when the color contains "RG" (the model's default) or
        // the device frame setting is off. Otherwise the black one is used.
        if(testModel.getColor().contains("RG") ||  !DeviceManager.getInstance().getFrameSetting())
            getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);
        else
            getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);

        view = inflater.inflate(R.layout.nvt_draw, container, false);


        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int X = (int) event.getRawX()  ;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _X = X;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // The instanceof checks also make navigation a no-op when getActivity() is
                    // null or not a TestsActivity.
                    if (X - _X > 0 && Math.abs(X - _X) > 100) {
                        // destra
                        if(getActivity() instanceof TestsActivity){
                            ((TestsActivity) getActivity()).startPreviousTest();
                        }

                    } else if (X -  _X < 0 && Math.abs(X - _X) > 100) {
                        // sinistra
                        if(getActivity() instanceof TestsActivity){
                            ((TestsActivity) getActivity()).startNextTest();
                        }
                    }
                    else { // click
                        // Any release with 100 px or less of horizontal travel lands here; the
                        // view steps 0→1→2→0 and a new Drawer is built for it.
                        testModel.changeView();
                        draw();
                    }
                }
                return true;
            }
        });
        return view;
    } // onCreateView


    /**
     * Each draw builds a new Drawer from the current model and replaces all children of the
     * RelativeLayout with it, so only one drawer is ever attached.
     */
    private void draw(){

        Drawer drawer = new Drawer(getActivity(), testModel);

        ((RelativeLayout) view.findViewById(R.id.rl)).removeAllViews();
        ((RelativeLayout) view.findViewById(R.id.rl)).addView(drawer);

        drawer.setVisibility(View.VISIBLE);

    }


}
