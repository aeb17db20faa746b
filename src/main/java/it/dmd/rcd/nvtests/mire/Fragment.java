/*
 * Shows one of four images on a black background, each sized to a physical width in millimetres,
 * and turns horizontal drags into test navigation. onCreateView must run before onStart, because
 * draw() searches the inflated view. onStart then builds a fresh Model, so the image index
 * restarts at 0 each time the fragment starts. A tap or short drag advances the Model and redraws.
 * A drag of more than 100 px goes to the previous or next test when the host is a TestsActivity.
 */
package it.dmd.rcd.nvtests.mire;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;
import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;

public class Fragment extends androidx.fragment.app.Fragment {

    /* MODEL */
    Model testModel;

    View view = null;

    /**
     * Raw screen x saved on ACTION_DOWN and compared with the x at ACTION_UP to get the drag
     * distance.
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
        // Restyles the host activity's return button, so the activity layout must already contain
        // returnButton when this runs.
        getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);
        view = inflater.inflate(R.layout.nvt_image, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int _Xdelta;
                int _CurrentX;

                _CurrentX = (int) event.getRawX();
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    _X = (int) _CurrentX;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A positive delta means the finger moved right. Example: down at 500 and up
                    // at 380 gives -120, past the 100 px threshold, so the next test starts; up at
                    // 450 gives -50 and counts as a tap.
                    _Xdelta = _CurrentX - _X;

                    if (_Xdelta > 0 && Math.abs(_Xdelta) > 100) {
                        if (getActivity() instanceof TestsActivity) {
                            ((TestsActivity) getActivity()).startPreviousTest();
                        }
                    } else if (_Xdelta < 0 && Math.abs(_Xdelta) > 100) {
                        if (getActivity() instanceof TestsActivity) {
                            ((TestsActivity) getActivity()).startNextTest();
                        }
                    } else {
                        // Any drag of 100 px or less, including exactly 100, moves to the next
                        // image; the Model wraps from 3 back to 0.
                        testModel.increaseView();
                        draw();
                    }
                }
                // Returning true consumes ACTION_DOWN, which is what lets the ACTION_UP of the
                // same gesture reach this listener.
                return true;
            }
        });
        return view;
    }

    private void draw() {
        ImageView imageViewTest;
        imageViewTest = (ImageView) this.view.findViewById(R.id.image);
        imageViewTest.setImageDrawable(null);
        imageViewTest.setAdjustViewBounds(true);

        // Setting max and min width to the same pixel count pins the image to its physical width,
        // and adjustViewBounds lets the height follow the bitmap's aspect ratio.
        imageViewTest.setMaxWidth(testModel.getPxWidth());
        imageViewTest.setMinimumWidth(testModel.getPxWidth());


        // The asset path depends on the current index. If opening fails, the error is logged and
        // the view stays empty, since its drawable was cleared above.
        try (InputStream stream = getResources().getAssets().open(testModel.getFileNamePath())) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            imageViewTest.setImageBitmap(bitmap);
        } catch (IOException e) {
            Debug.error(getClass().getCanonicalName() + ".draw: err: " + e.getMessage());
        }

        ((LinearLayout) this.view.findViewById(R.id.ll)).removeAllViews();
        // The container is emptied just above and the image view is added back below, so after
        // each draw it holds only this image on the Model's background colour.
        this.view.findViewById(R.id.ll).setBackgroundColor(testModel.getBackgroundColor());
        ((LinearLayout) this.view.findViewById(R.id.ll)).addView(imageViewTest);
        // The counter is one-based: index 0 shows 1/4 and index 3 shows 4/4.
        imageViewTest.setVisibility(View.VISIBLE);

        ((TextView) this.view.findViewById(R.id.tv_info)).setTextColor(ColorManager.getTheIstance().WHITE_PURE);
        ((TextView) this.view.findViewById(R.id.tv_info)).setText((testModel.getView() + 1) + "/" + testModel.getTotView());
    }
}
