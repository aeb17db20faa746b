/*
 * Shows one of the Model's images on a white background and lets the user step through them with
 * taps. onCreateView inflates the image layout and installs the touch listener. onStart creates a
 * Model whose index starts at 0 and calls draw. draw takes the asset path, the pixel width and the
 * background colour from the Model, loads the bitmap into the layout's ImageView and writes a
 * counter. Swipes longer than 100 px change the test, and shorter touches advance the Model and
 * redraw.
 */
package it.dmd.rcd.nvtests.halfclock;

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
    int _X;
    Model testModel;
    View view = null;

    @Override
    public void onStart() {
        testModel = new Model();
        draw();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The black return button version is chosen because this screen's background is white.
        getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);
        view = inflater.inflate(R.layout.nvt_image, container, false);

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int X = (int) event.getRawX();

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    _X = X;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (X - _X > 0 && Math.abs(X - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startPreviousTest();
                    } else if (X - _X < 0 && Math.abs(X - _X) > 100) {
                        if (getActivity() instanceof TestsActivity)
                            ((TestsActivity) getActivity()).startNextTest();
                    } else {
                        // The index cycles 0→1→0, so repeated taps alternate between the two
                        // images.
                        testModel.increaseView();
                        draw();
                    }
                }
                return true;
            }
        });

        return view;
    }

    private void draw() {
        // draw reuses the ImageView from the inflated layout on every redraw instead of creating a
        // new one.
        final ImageView imageView = (ImageView) view.findViewById(R.id.image);

        //pulisco lo schermo
        imageView.setImageDrawable(null);

        //ridimensionamento
        imageView.setAdjustViewBounds(true);
        // Setting both the maximum and minimum width to the Model's pixel width, with
        // adjustViewBounds on, fixes the width and lets the height follow the image's aspect
        // ratio.
        imageView.setMaxWidth(testModel.getPxWidth());
        imageView.setMinimumWidth(testModel.getPxWidth());

        //immagini
        try (InputStream is = getResources().getAssets().open(testModel.getFileNamePath())) {
            // try-with-resources closes the asset stream. If opening fails, the error is logged
            // and the ImageView stays empty because it was cleared above.
            imageView.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            Debug.error(getClass().getCanonicalName() + ".draw: err: " + e.getMessage());
        }

        ((LinearLayout) view.findViewById(R.id.ll)).removeAllViews();
        // The container is emptied and then the same ImageView is added back, so it ends up as the
        // only child on the Model's background colour.
        view.findViewById(R.id.ll).setBackgroundColor(testModel.getBackgroundColor());
        ((LinearLayout) view.findViewById(R.id.ll)).addView(

                imageView);

        imageView.setVisibility(View.VISIBLE);

        ((TextView) view.findViewById(R.id.tv_info)).setTextColor(ColorManager.getTheIstance().BLACK_PURE);
        ((TextView) view.findViewById(R.id.tv_info)).setText((testModel.getView() + 1) + "/" + testModel.getTotView());
    }
}
