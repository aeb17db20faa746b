/*
 * Shows the prism balance test screen. onCreateView inflates the layout and installs a horizontal
 * swipe listener. onStart builds a Model and swaps a new Drawer into the rl container. draw relies
 * on view having been set in onCreateView, which the fragment lifecycle runs before onStart.
 */
package it.dmd.rcd.nvtests.prismbalance;

import android.annotation.SuppressLint;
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
     * Raw x recorded on ACTION_DOWN and compared with the ACTION_UP position to measure the swipe.
     */
    int _X;

    @Override
    public void onStart() {
       testModel = new Model(getActivity());
        draw();

        super.onStart();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // cambio il colore del colore del button back->
        getActivity().findViewById(R.id.returnButton)
                .setBackgroundResource(R.drawable.return_button_black);

        view =  inflater.inflate(R.layout.nvt_draw, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int X = (int) event.getRawX();
                if(event.getAction() == MotionEvent.ACTION_DOWN) _X = X;
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    //se swipe
                    if(X - _X > 0 && Math.abs(X - _X) > 100){ // left
                        if(getActivity() instanceof TestsActivity)
                            ((TestsActivity)getActivity()).startPreviousTest();
                    } else if (X - _X < 0 && Math.abs(X - _X) > 100) { // right
                        if(getActivity() instanceof TestsActivity)
                            ((TestsActivity)getActivity()).startNextTest();
                    }
                }
                // Returning true on ACTION_DOWN is what makes the view receive the later
                // ACTION_UP.
                return true;
            }
        });



        return view;
    }

    private void draw()
    {
        //Passaggio del Context alla View che disegnerà
        Drawer localDrawer = new Drawer(getActivity(), testModel);

        //pulire la vecchia View grafica se presente
        ((RelativeLayout)view.findViewById(R.id.rl)).removeAllViews();

        //Stampa della nuova View grafica
        ((RelativeLayout)view.findViewById(R.id.rl)).addView(localDrawer);
        localDrawer.setVisibility(localDrawer.VISIBLE);
    }
}
