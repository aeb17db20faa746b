/*
 * Shows one fixed image from the app assets at a set physical width on a pure black background,
 * and turns horizontal swipes into moves to the previous or next test. onCreateView inflates the
 * layout and installs the touch listener. onStart then builds a Model and calls draw, which
 * depends on the view that onCreateView stored. The listener keeps the raw x of each ACTION_DOWN
 * in _X and compares it with the x of the ACTION_UP.
 */
package it.dmd.rcd.nvtests.anaglyph;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;

public class Fragment extends androidx.fragment.app.Fragment {

    View view = null;

    Model testModel;

    @Override
    public void onStart() {
        // Model holds no state and returns constants, so creating it again on every onStart gives
        // the same picture each time.
        testModel = new Model();

        draw();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment's own view does not exist yet, so this reaches into the activity's layout
        // to restyle the return button.
        getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);

        this.view = inflater.inflate(R.layout.nvt_image, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View _view, MotionEvent event) {
                final int X = (int) event.getRawX();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _X = X;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The finger must travel more than 100 px; for example, down at 300 and up at
                    // 450 gives +150, which goes to the previous test, while up at 250 gives -50
                    // and does nothing.
                    if (X - _X > 0 && Math.abs(X - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startPreviousTest();
                    } else if (X - _X < 0 && Math.abs(X - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startNextTest();
                    }
                }
                // Returning true consumes ACTION_DOWN, which is what lets this view receive the
                // later ACTION_UP of the same gesture.
                return true;
            }
        });

        return view;
    }

    /**
     * Raw screen x of the latest ACTION_DOWN, carried between separate touch events.
     */
    int _X;

    private void draw() {
        ImageView iv = view.findViewById(R.id.image);
        iv.setImageDrawable(null);
        iv.setAdjustViewBounds(true);
        // Setting both the maximum and the minimum width to the model's value fixes the width, and
        // adjustViewBounds then scales the height to keep the aspect ratio.
        iv.setMaxWidth(testModel.getPxWidth());
        iv.setMinimumWidth(testModel.getPxWidth());
        // The stream closes automatically; if the asset cannot be opened, the error is logged and
        // the ImageView stays empty.
        try (InputStream in = getResources().getAssets().open(testModel.getFileNamePath())) {
            iv.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Debug.error(getClass().getCanonicalName() + ".draw: err: " + e.getMessage());
        }

        ((LinearLayout) view.findViewById(R.id.ll)).removeAllViews();
        // ll was emptied on the line above, so if iv was one of its children it no longer has a
        // parent and can be added back.
        view.findViewById(R.id.ll).setBackgroundColor(testModel.getBackgroundColor());
        ((LinearLayout) view.findViewById(R.id.ll)).addView(iv);

        iv.setVisibility(View.VISIBLE);
        // Only the image stays visible; the info text is hidden.
        view.findViewById(R.id.tv_info).setVisibility(View.INVISIBLE);
    }
}
