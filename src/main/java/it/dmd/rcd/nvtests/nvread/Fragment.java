/*
 * Shows a reading chart either as a single asset image, when the current distributor is 26, or as
 * text rows drawn by Drawer inside a ScrollView. The Drawer path takes two passes. First, draw()
 * adds a Drawer, whose onDraw reports its total height through updateHeight. updateHeight stores
 * that height in the Model and calls draw() again, which renders the Drawer into a bitmap of that
 * height and swaps it in as an ImageView. Horizontal drags over 100 px move to the previous or
 * next test when the host is a TestsActivity.
 */
package it.dmd.rcd.nvtests.nvread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;
import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.Utility;

import java.io.IOException;
import java.io.InputStream;

public class Fragment extends androidx.fragment.app.Fragment implements HeightListener {

    /* MODEL */
    Model testModel;

    View view = null;

    // scrollable view
    ScrollView scrollView;

    // view to be shown
    Drawer drawer;

    // image view to replace the drawer once its height is known
    ImageView imageViewTest;

    // gesture coordinate
    int _X;

    @Override
    public void onStart() {
        // A new Model is made on each start, so the stored height resets to 0 and the two-pass
        // draw runs again.
        testModel = new Model(getActivity());
        testModel.setListener(this);

        // Created once per start and added to the ScrollView in the second pass.
        imageViewTest = new ImageView(getActivity());

        draw();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);

        // This distributor check must match the one in draw(). scrollView is set only in the else
        // branch, and draw() uses it only in its matching branch.
        if (DistributorManager.getInstance().getCurrentDistributor() == 26)
            view = inflater.inflate(R.layout.nvt_nvread_rodenstock, container, false);
        else {
            view = inflater.inflate(R.layout.nvt_nvread, container, false);
            scrollView = view.findViewById(R.id.scrollView);
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int _Xdelta;
                int _CurrentX;

                _CurrentX = (int) event.getRawX();
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    _X = (int) _CurrentX;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A right drag over 100 px goes back and a left drag over 100 px goes forward;
                    // anything shorter is ignored.
                    _Xdelta = _CurrentX - _X;

                    if (_Xdelta > 0 && Math.abs(_Xdelta) > 100) {
                        if (getActivity() instanceof TestsActivity) {
                            ((TestsActivity) getActivity()).startPreviousTest();
                        }
                    } else if (_Xdelta < 0 && Math.abs(_Xdelta) > 100) {
                        if (getActivity() instanceof TestsActivity) {
                            ((TestsActivity) getActivity()).startNextTest();
                        }
                    }
                }
                return true;
            }
        });

        return view;
    }

    @Override
    public void updateHeight(int height) {
        // update height only if it's still default
        if (testModel.getHeightScrollView() <= 0) {
            // The bitmap render in the second pass runs Drawer.onDraw again, which calls back
            // here. Because a positive height is already stored, that call does nothing instead of
            // re-entering draw() without end.
            testModel.setHeightScrollView(height);
            draw();
        }
    }

    public void draw() {

        if (DistributorManager.getInstance().getCurrentDistributor() == 26) {

            ImageView imageView = view.findViewById(R.id.iv_nvread_rod);

            imageView.setAdjustViewBounds(true);

            try (InputStream in = getResources().getAssets().open("tests/100/test_lettura_rodenstock.png")) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                Debug.error(getClass().getCanonicalName() + ".draw: err: " + e.getMessage());
            }

        } else {
            // first draw: the drawer reports its height through updateHeight
            if (testModel.getHeightScrollView() == 0) {
                drawer = new Drawer(getActivity(), testModel);
                // The stored height is still 0 here, so this sets no real minimum.
                drawer.setMinimumHeight(testModel.getHeightScrollView());
                view.findViewById(R.id.layout).setBackgroundColor(ColorManager.getTheIstance().WHITE_PURE);
                ((TextView) view.findViewById(R.id.d_dx)).setText("40 cm");
                ((TextView) view.findViewById(R.id.d_sx)).setText("65 cm");

                scrollView.removeAllViews();
                scrollView.addView(drawer);

            } else {
                scrollView.removeAllViews();

                // Renders the Drawer laid out in the first pass into a bitmap whose height is the
                // content height it reported.
                Bitmap b = loadBitmapFromView(drawer);

                imageViewTest.setImageBitmap(b);
                scrollView.addView(imageViewTest);
            }
        }
    }

    private Bitmap loadBitmapFromView(View v) {
        // The width matches the canvas width Drawer uses (screen x minus 12 mm) and the height is
        // the stored content height. createBitmap rejects a zero height, so this is reached only
        // after a positive height is stored.
        Bitmap b = Bitmap.createBitmap(DeviceManager.getInstance().getX() - Utility.millimetersInPx(12.0f), testModel.getHeightScrollView(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Re-applies the view's current bounds before drawing it onto the bitmap canvas.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }
}
