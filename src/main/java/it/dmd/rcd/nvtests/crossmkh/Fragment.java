/*
 * Hosts the cross drawing in a fragment and moves between tests on horizontal swipes. The Model is
 * created once with the fragment and keeps its colour string. onCreateView picks the return button
 * style from that colour and the frame setting, inflates the layout and installs the swipe
 * listener. onStart then places a new Drawer into the layout each time the fragment starts.
 */
package it.dmd.rcd.nvtests.crossmkh;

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
    Model testModel;
    View view = null;
    int _X;

    public Fragment() {
        // The Model is created in the constructor, so its colour survives restarts; its default is
        // "RG".
        testModel = new Model();
    }

    @Override
    public void onStart() {
        draw();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The black return button is used only when the colour lacks "RG" and the frame setting is
        // on, so the default RG colour gets the white button.
        if (!testModel.getColor().contains("RG") && DeviceManager.getInstance().getFrameSetting()) {
            ((View) getActivity().findViewById(R.id.returnButton)).setBackgroundResource(R.drawable.return_button_black);
        } else {
            ((View) getActivity().findViewById(R.id.returnButton)).setBackgroundResource(R.drawable.return_button_white);
        }
        view = inflater.inflate(R.layout.nvt_draw, container, false);
        // Touch listener (up)
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                int _Y = (int) event.getRawX();
                // Registro la posizione al tocco
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _X = _Y;
                }
                // On action up change test on swipe
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Left to right swipe detection
                    if ((_Y - _X) > 0 && Math.abs(_Y - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startPreviousTest();
                    }
                    // Right to left swipe detection
                    else if ((_Y - _X) < 0 && Math.abs(_Y - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startNextTest();
                    }
                }
                return true;
            }
        });
        return view;
    }

    private void draw() {
        // A new Drawer is built on each draw and replaces whatever the container held, so only one
        // drawing view stays attached.
        Drawer drawView = new Drawer(getActivity(), testModel);
        ((RelativeLayout) view.findViewById(R.id.rl)).removeAllViews();
        ((RelativeLayout) view.findViewById(R.id.rl)).addView(drawView);
        drawView.setVisibility(View.VISIBLE);
    }
}
