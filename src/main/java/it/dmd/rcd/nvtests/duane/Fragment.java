/*
 * Shows a single test image from the app's assets, pinned to the Model's physical width on a black
 * background, and moves to the previous or next test on a horizontal swipe. onCreateView inflates
 * the shared image layout and installs the swipe listener. onStart runs after it, creates the
 * Model and calls draw. Taps below the swipe distance do nothing, and the page counter is hidden.
 */
package it.dmd.rcd.nvtests.duane;

import android.graphics.Bitmap;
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
    /**
     * Raw x at ACTION_DOWN, compared with the x at ACTION_UP to detect a swipe.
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
        ((View) getActivity().findViewById(R.id.returnButton)).setBackgroundResource(R.drawable.return_button_white);

        view = inflater.inflate(R.layout.nvt_image, container, false);
        // Touch listener (up)
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                int _Y = (int) event.getRawX();

                // Register the down position
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _X = _Y;
                }
                // On action up change test on swipe
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A rightward move over 100 px opens the previous test and a leftward one
                    // opens the next. For example, down at 300 and up at 450 gives 150, the
                    // previous test.
                    if ((_Y - _X) > 0 && Math.abs(_Y - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startPreviousTest();
                    } else if ((_Y - _X) < 0 && Math.abs(_Y - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startNextTest();
                    }
                }
                // Returning true keeps the listener receiving the UP that follows each DOWN.
                return true;
            }
        });

        return view;
    }

    private void draw() {
        ImageView imageView = view.findViewById(R.id.image);

        imageView.setImageDrawable(null);
        imageView.setAdjustViewBounds(true);
        // Max and min width both take the Model's 26.2 mm width in pixels, fixing the image's
        // physical width.
        imageView.setMaxWidth(testModel.getPxWidth());
        imageView.setMinimumWidth(testModel.getPxWidth());

        // If the asset cannot be opened, the error is logged and the image view stays empty, since
        // its drawable was cleared above.
        try (InputStream in = getResources().getAssets().open(testModel.getFileNamePath())) {
            Bitmap bitmap;
            bitmap = BitmapFactory.decodeStream(in);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            Debug.error(getClass().getCanonicalName() + ".draw: err: " + e.getMessage());
        }

        ((LinearLayout) view.findViewById(R.id.ll)).removeAllViews();
        // Children are cleared before the image view is re-added, so it is the layout's only
        // child.
        view.findViewById(R.id.ll).setBackgroundColor(testModel.getBackgroundColor());
        ((LinearLayout) view.findViewById(R.id.ll)).addView(imageView);
        // The info text is hidden just below, since this test has a single image and no page
        // counter.
        imageView.setVisibility(View.VISIBLE);

        (view.findViewById(R.id.tv_info)).setVisibility(View.INVISIBLE);
    }
}
