/*
 * Shows the red-green near test as six images cycled by taps. onCreateView inflates the layout and
 * installs the touch listener. onStart creates a Model at view 0 and draws it. draw loads the
 * current asset image, caps its width to the model's pixel width and re-adds it to the ll
 * container over the model's background colour. It also writes a label from the zero-based view
 * plus one, giving 1/6 to 6/6.
 */
package it.dmd.rcd.nvtests.redgreen;

import android.annotation.SuppressLint;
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
    View view = null;
    Model testModel;
    int _X;

    @Override
    public void onStart() {
        testModel = new Model();
        draw();

        super.onStart();
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // cambio il colore del colore del button back->
        getActivity().findViewById(R.id.returnButton)
                    .setBackgroundResource(R.drawable.return_button_white);

        view =  inflater.inflate(R.layout.nvt_image, container, false);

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
                    } else {// vedo la prossima immagine
                        testModel.increaseView();
                        draw();
                    }
                }
                return true;
            }
        });

        return view;
    }

    private void draw(){

        ImageView image = view.findViewById(R.id.image);
        // Clearing first means that if opening the asset fails, the image of the previous view is
        // not left on screen.
        image.setImageDrawable(null);
        image.setAdjustViewBounds(true);
        image.setMaxWidth(testModel.getPxWidth());
        image.setMinimumWidth(testModel.getPxWidth());

        // try-with-resources closes the asset stream after decoding; a missing or unreadable file
        // is only logged, and the view stays blank.
        try (InputStream in = getResources().getAssets().open(testModel.getFileNamePath())) {
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException err) {
            Debug.error(this.getClass().getCanonicalName() + ".draw: err: " + err.getMessage());
        }

        ((LinearLayout)view.findViewById(R.id.ll)).removeAllViews();
        ((View)view.findViewById(R.id.ll)).setBackgroundColor(testModel.getBackgroundColor());
        ((LinearLayout)view.findViewById(R.id.ll)).addView(image);
        image.setVisibility(image.VISIBLE);
        ((TextView)view.findViewById(R.id.tv_info)).setTextColor(ColorManager.getTheIstance().WHITE_PURE);
        ((TextView)view.findViewById(R.id.tv_info)).setText(""+(testModel.getView() + 1)+"/6");

    }
}
