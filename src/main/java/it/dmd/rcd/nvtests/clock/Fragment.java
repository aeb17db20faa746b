/*
 * Shows one fixed image from assets on a coloured background and lets horizontal swipes move
 * between tests. onCreateView inflates the layout and installs the touch listener. onStart runs
 * after it in the fragment lifecycle, builds a new Model and calls draw, which needs that inflated
 * view. draw takes the width, asset path and background colour from Model.
 */
package it.dmd.rcd.nvtests.clock;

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
    int touchStartX;

    @Override
    public void onStart() {
    	testModel = new Model();
    	draw();    	
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);

    	getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_white);
    	view = inflater.inflate(R.layout.nvt_image, container, false);
    	
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent e) {
				// The press X is stored on ACTION_DOWN and compared on ACTION_UP: more than 100 px
				// rightward goes to the previous test, more than 100 px leftward to the next, e.g.
				// 300 to 150 is -150, next test. Moves of 100 px or less do nothing.
				int touchCurrentX = (int) e.getRawX();
				if(e.getAction() == MotionEvent.ACTION_DOWN)
					touchStartX = touchCurrentX;

				if(e.getAction() == MotionEvent.ACTION_UP) {

					if(touchCurrentX - touchStartX > 0 && Math.abs(touchCurrentX - touchStartX) > 100) {
						if(getActivity() instanceof TestsActivity)
							((TestsActivity) getActivity()).startPreviousTest();
					} else if(touchCurrentX - touchStartX < 0 && Math.abs(touchCurrentX - touchStartX) > 100) {
						if(getActivity() instanceof TestsActivity)
							((TestsActivity) getActivity()).startNextTest();
					} 
				}

				return true;					
			}
		});
		
        return view;
   	}

   	private void draw() {
   		ImageView image = (ImageView) view.findViewById(R.id.image);
   		image.setImageDrawable(null);
		image.setAdjustViewBounds(true);
		// With adjustViewBounds on, giving the same pixel value as both maximum and minimum width
		// holds the image at that width and scales its height to match.
		image.setMaxWidth(testModel.getPxWidth());
		image.setMinimumWidth(testModel.getPxWidth());
		try (InputStream is = getResources().getAssets().open(testModel.getFileNamePath())) {
			image.setImageBitmap(BitmapFactory.decodeStream(is));
		} catch (IOException e) {
			Debug.error(getClass().getCanonicalName() + ".draw: err: " + e.getMessage());
		}

		((LinearLayout) view.findViewById(R.id.ll)).removeAllViews();
		view.findViewById(R.id.ll).setBackgroundColor(testModel.getBackgroundColor());
		((LinearLayout) view.findViewById(R.id.ll)).addView(image);
		image.setVisibility(View.VISIBLE);
		view.findViewById(R.id.tv_info).setVisibility(View.INVISIBLE);
   	}   	
}
