/*
 * Shows two images side by side for near-vision tests 102 to 107, each sized to a physical width,
 * and turns horizontal swipes into moves between tests. onCreateView inflates the layout and
 * installs the swipe listener, and Android calls onStart after it. onStart then reads the
 * near-vision model from the hosting TestsActivity, builds the size Model and calls draw. Both
 * draw and the listener read the current test id from that shared near-vision model. draw needs
 * both the inflated view and the model, so it must not run before onStart.
 */
package it.dmd.rcd.nvtests.images;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.NearVisionTestsModel;
import it.dmd.rcd.activity.eyetablet.TestsActivity;
import it.dmd.rcd.util.Debug;

public class Fragment extends androidx.fragment.app.Fragment {
    TestsActivity testsActivity;
    NearVisionTestsModel nvm;
    Model testModel;
    /**
     * Raw x at ACTION_DOWN, kept so ACTION_UP can measure the horizontal travel of the gesture.
     */
    int _X;


    View view = null;

    public Fragment() {
        super();
    }

    public void onStart() {

        testsActivity = (TestsActivity)getActivity();
        nvm = testsActivity.getNearVisionTestsModel();

        testModel = new Model();

        draw();
        super.onStart();
    } // onStart


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        super.onCreateView(inflater, container, savedInstanceState);

        getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);

        view = inflater.inflate(R.layout.nvt_images_h, container, false);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen coordinates are used, so the travel does not depend on where the view
                // sits on screen.
                final int X = (int) event.getRawX()  ;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _X = X;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // A move counts as a swipe only beyond 100 px: down at 300 and up at 450 gives
                    // +150, a right swipe, so the previous test starts. Tests 103, 105 and 107 use
                    // the activity's "2nd" variant instead. A move of 100 px or less does nothing.
                    if (X - _X > 0 && Math.abs(X - _X) > 100) {
                        // destra
                        if(nvm.getCurrentTest()==103 || nvm.getCurrentTest()==105 || nvm.getCurrentTest()==107)
                            testsActivity.startPrevious2ndTest();
                        else
                            testsActivity.startPreviousTest();


                    } else if (X -  _X < 0 && Math.abs(X - _X) > 100) {
                        //sinistra
                        if(nvm.getCurrentTest()==102 || nvm.getCurrentTest()==104 || nvm.getCurrentTest()==106)
                            testsActivity.startNext2ndTest();
                        else
                            testsActivity.startNextTest();


                    }
                }
                // The listener returns true for every event so the view keeps the gesture, because
                // a view that ignores ACTION_DOWN receives no ACTION_UP.
                return true;
            }
        });
        return view;
    } // onCreateView


    /**
     * Each image gets adjustViewBounds, and its max and min width are set to the same pixel value,
     * which pins it to that width. Index 0 of the width pair is for image1 and index 1 for image2.
     */
    private void draw(){

        ((ImageView) view.findViewById(R.id.image1)).setAdjustViewBounds(true);
        ((ImageView) view.findViewById(R.id.image1)).setMaxWidth( testModel.getPxWidth(nvm.getCurrentTest())[0]);
        view.findViewById(R.id.image1).setMinimumWidth(testModel.getPxWidth(nvm.getCurrentTest())[0]);

        ((ImageView) view.findViewById(R.id.image2)).setAdjustViewBounds(true);
        ((ImageView) view.findViewById(R.id.image2)).setMaxWidth( testModel.getPxWidth(nvm.getCurrentTest())[1]);
        view.findViewById(R.id.image2).setMinimumWidth(testModel.getPxWidth(nvm.getCurrentTest())[1]);

        // Tests come in pairs (102/103, 104/105, 106/107) that share the same two pictures. Any
        // other id logs an error and leaves the images unset, and Model then returns zero widths.
        switch (nvm.getCurrentTest()){
            case 103:
            case 102:
                ((ImageView) view.findViewById(R.id.image1)).setImageResource(R.drawable.phone);
                ((ImageView) view.findViewById(R.id.image2)).setImageResource(R.drawable.bprogramming);

                break;
            case 104:
            case 105:
                ((ImageView) view.findViewById(R.id.image1)).setImageResource(R.drawable.pil);
                ((ImageView) view.findViewById(R.id.image2)).setImageResource(R.drawable.bustimetable);

                break;

            case 106:
            case 107:
                ((ImageView) view.findViewById(R.id.image1)).setImageResource(R.drawable.map);
                ((ImageView) view.findViewById(R.id.image2)).setImageResource(R.drawable.music);
                break;

            default:
                Debug.error(getClass().getCanonicalName() + ".draw: test " +  nvm.getCurrentTest() +" non riconosciuto!");
                break;

        } // switch


    }



}
