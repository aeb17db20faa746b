/*
 * Shows one of 25 color plates from the app assets on a black background and drives it with
 * gestures. Horizontal swipes change the test, vertical swipes jump to the first plate of the next
 * or previous group, and a tap steps to the next plate. onStart creates a fresh Model, so every
 * start begins again at plate 1. draw reloads the bitmap for the current plate, scales it to a
 * square of fixed physical width and refreshes the plate, group and position labels.
 */
package it.dmd.rcd.nvtests.ishihara;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;

public class Fragment extends androidx.fragment.app.Fragment {
    View view = null;

    /**
     * Raw x and y at ACTION_DOWN, compared with the ACTION_UP position to tell swipes from taps.
     */
    int _X;
    int _Y;

    Model testModel;


    public Fragment() {
        super();
    }

    public void onStart() {
        // A new Model on each start resets the plate and group even when the fragment instance is
        // reused.
        testModel = new Model();

        draw();
        super.onStart();
    } // onStart


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        super.onCreateView(inflater,container,savedInstanceState);

        getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);

        view = inflater.inflate(R.layout.nvt_ishihara, container, false);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int X = (int) event.getRawX() ;
                final int Y = (int) event.getRawY() ;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _X=X;
                    _Y=Y;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    Log.e("ISHIARA","X - _X = "+(X - _X));
                    Log.e("ISHIARA","Y - _Y = "+( Y - _Y));

                    // Horizontal checks come first, so a diagonal with both moves over 100 px
                    // counts as horizontal: dx = -150 and dy = 200 starts the next test.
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
                    else if ( Y - _Y > 0 && Math.abs(Y - _Y) > 100) {
                        // giù
                        testModel.decreaseGroup();
                        // Screen y grows downward, so a downward swipe has already moved to the
                        // previous group's first plate; redraw it.
                        draw();
                    }
                    else if ( Y - _Y < 0 && Math.abs(Y - _Y) > 100) {
                        // su
                        testModel.increaseGroup();
                        // An upward swipe has already moved to the next group's first plate,
                        // wrapping from group 7 to group 1.
                        draw();
                    }
                    else { // click
                        // A tap, with no axis over 100 px, advances the plate, wrapping from 25 to
                        // 1.
                        testModel.setNextTable();
                        draw();

                    }
                }
                return true;
            }
        });
        return view;
    } // onCreateView


    private void draw(){

        ImageView iv = view.findViewById(R.id.image);

        // Clears the previous plate first, so a failed load below leaves the image empty rather
        // than stale.
        iv.setImageDrawable(null);
        iv.setAdjustViewBounds(true);
        // Max and min width are set to the same value, which pins the ImageView to the physical
        // plate width.
        iv.setMaxWidth(testModel.getPxWidth());
        iv.setMinimumWidth(testModel.getPxWidth());

        // try-with-resources closes the asset stream. An IOException, such as a missing asset, is
        // only logged, and the labels are still updated.
        try (InputStream is = getResources().getAssets().open(testModel.getFileNamePath())) {
            // The bitmap is scaled to a width × width square whatever the source aspect ratio.
            iv.setImageBitmap(Bitmap.createScaledBitmap(
                    BitmapFactory.decodeStream(is),
                    (int)testModel.getPxWidth(), (int)testModel.getPxWidth(), true));

        } catch (IOException e) {
            Debug.error(getClass().getCanonicalName() + ".draw: err: "+e.getMessage());
        }

        ((LinearLayout)view.findViewById(R.id.ll)).removeAllViews();

        // The container is emptied before iv is added. addView throws IllegalStateException if the
        // child still has a parent, so removeAllViews detaches iv first if it sits inside ll.
        view.findViewById(R.id.ll).setBackgroundColor(testModel.getBackgroundColor());


        ((LinearLayout)view.findViewById(R.id.ll)).addView(iv);

        iv.setVisibility(View.VISIBLE);


        // The total of 25 is written as a literal here; it is not read from the model.
        String tableDescription=getActivity().getString(R.string.Plate_n)+" "+testModel.getTable() +" / 25";
        ((TextView)view.findViewById(R.id.plate_n)).setText(tableDescription);

        String tableGroupDescription=getActivity().getString(R.string.Group_n)+" "+testModel.getGroupFromTable();
        ((TextView)view.findViewById(R.id.group_n)).setText(tableGroupDescription);

        ((TextView)view.findViewById(R.id.tv_L)).setText("< 50 cm");


        String right;
        // Group 1 has a single plate. For other groups the label gives the position within the
        // group of four: plate 11 is in group 4, which starts at 10, so 11 − 10 + 1 = 2 gives
        // "2/4".
        if( testModel.getGroupFromTable() == 1) {
            right = "1/1";
        } else{
            right = ( testModel.getTable() - testModel.getFirstTableFromGroup(testModel.getGroupFromTable()) + 1 )+"/4";
        }
        ((TextView)view.findViewById(R.id.tv_R)).setText(right);

    }


}
