/*
 * Shows a two-page test image from the app's assets on a black background and lets the user move
 * between tests by swiping. onCreateView inflates the layout and installs a touch listener.
 * onStart runs after it, builds a fresh Model and calls draw, so each restart goes back to the
 * first page. A short tap flips the Model between its two pages and redraws, while a horizontal
 * swipe hands control to the hosting TestsActivity.
 */
package it.dmd.rcd.nvtests.crosscylinderdots;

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

    /**
     * Root of the inflated layout. It is set in onCreateView and read by draw, so draw must not
     * run before inflation.
     */
    View view = null;
    Model testModel;
    /**
     * Raw x coordinate captured at ACTION_DOWN and compared with the coordinate at ACTION_UP.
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
                // On action up change test on swipe, otherwise show the other view
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A move right of more than 100 px goes to the previous test and a move left
                    // of more than 100 px to the next. For example, down at 500 and up at 650
                    // gives 150, the previous test, while up at 560 gives 60 and only flips the
                    // page.
                    if ((_Y - _X) > 0 && Math.abs(_Y - _X) > 100) {
                        // Navigation is skipped when the fragment is hosted by any other activity.
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startPreviousTest();
                    } else if ((_Y - _X) < 0 && Math.abs(_Y - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startNextTest();
                    } else {
                        testModel.increaseView();
                        draw();
                    }
                }
                // The event is always consumed so the UP that follows a DOWN is delivered to this
                // listener.
                return true;
            }
        });

        return view;
    }

    private void draw() {
        ImageView imageView = view.findViewById(R.id.image);

        imageView.setImageDrawable(null);
        imageView.setAdjustViewBounds(true);
        // Max and min width both take the Model's 20 mm width in pixels, pinning the image to that
        // physical width while adjusted bounds keep its proportions.
        imageView.setMaxWidth(testModel.getPxWidth());
        imageView.setMinimumWidth(testModel.getPxWidth());

        // The asset path follows the current page, table0.png or table1.png. If opening fails, the
        // error is logged and the view stays empty because its drawable was cleared above.
        try (InputStream in = getResources().getAssets().open(testModel.getFileNamePath())) {
            Bitmap bitmap;
            bitmap = BitmapFactory.decodeStream(in);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            Debug.error(getClass().getCanonicalName() + ".draw: err: " + e.getMessage());
        }

        ((LinearLayout) view.findViewById(R.id.ll)).removeAllViews();
        // The container is cleared before the image view is added back, so it holds only that
        // view.
        view.findViewById(R.id.ll).setBackgroundColor(testModel.getBackgroundColor());
        ((LinearLayout) view.findViewById(R.id.ll)).addView(imageView);
        // The counter set below shows 1/2 or 2/2 from the zero-based page index.
        imageView.setVisibility(View.VISIBLE);

        ((TextView) view.findViewById(R.id.tv_info)).setTextColor(ColorManager.getTheIstance().WHITE_PURE);
        ((TextView) view.findViewById(R.id.tv_info)).setText((testModel.getView() + 1) + "/2");
    }
}
