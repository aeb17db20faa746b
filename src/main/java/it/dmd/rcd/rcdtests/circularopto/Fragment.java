/*
 * Mirrors a device's display on a test screen and turns taps into device commands. Each time the
 * data model changes, the screen is rebuilt on the UI thread from the model's fields. Panels are
 * shown or hidden depending on which command names the model lists, and up to four rows of
 * character images are drawn from font assets. Taps are mapped to protocol command objects and
 * passed to the inherited sendCommand, and JSON errors are logged rather than thrown. onCreateView
 * must run first, because it fills the shared view field and creates the model that every other
 * method reads.
 */
package it.dmd.rcd.rcdtests.circularopto;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.Contrast;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.device.protocol.message.command.Left;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.device.protocol.message.command.VA;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {
	/**
	 * Root of the inflated layout, set in onCreateView; every findViewById below assumes it is
	 * already non-null.
	 */
	View view = null;
	
	@Override
    public void dataModelHasChanged() {
    	// View changes are posted to the UI thread, so the base call at the end of the method runs
    	// right away and does not wait for this Runnable.
    	getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// The VA panel appears only when Cmds lists "VA", and its buttons are rebuilt from
            	// VAvalues on every update.
            	if (Arrays.asList(model.Cmds).contains("VA")) {
            		loadVaValues(model.VAvalues);
					view.findViewById(R.id.sv_va_values).setVisibility(View.VISIBLE);
					view.findViewById(R.id.ll_va).setVisibility(View.VISIBLE);
            	} else {
            		view.findViewById(R.id.sv_va_values).setVisibility(View.GONE);
					view.findViewById(R.id.ll_va).setVisibility(View.GONE);
            	}
            	// Any FGColor other than "BW" picks the white variant, so "Normal" gives
            	// button_rounded_border_black_bg_white.
            	String color = "BW".equals(model.FGColor) ? "black" : "white";
				int idRes = getResources().getIdentifier("button_rounded_border_black_bg_" + color, "drawable", getActivity().getPackageName());
				view.findViewById(R.id.ll_view).setBackgroundResource(idRes);
				// Each string in Chrs is one display row and each character is one cell, found by
				// resource name; row 0, column 2 maps to iv_view_r1c3. With Font F, FGColor "BW"
				// and character A, the image path is images/fonts/F_BW/A.png.
				for (int srow = 0; srow < model.Chrs.length; srow++) {
					for (int scol = 0; scol < model.Chrs[srow].length(); scol++) {
						int viewRes = getResources().getIdentifier("iv_view_r" + String.valueOf(srow + 1) + "c" + String.valueOf(scol + 1), "id", getActivity().getPackageName());
						try {
		            		Bitmap image = decodeAsset("images/fonts/" + model.Font + (model.FGColor.equals("BW") ? "_BW" : "") + "/" + model.Chrs[srow].charAt(scol) + ".png");
		            		((ImageView)view.findViewById(viewRes)).setImageBitmap(image);
						} catch (IOException err) {
							// A missing glyph is only logged, and the cell keeps whatever image it
							// showed before.
							Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + err.getMessage());
						}
					}
					int llRes = getResources().getIdentifier("ll_view_row" + String.valueOf(srow + 1), "id", getActivity().getPackageName());
					view.findViewById(llRes).setVisibility(View.VISIBLE);	
				}
				// hide the unused rows (the layout has 4)
				for (int srow = model.Chrs.length + 1; srow <= 4; srow++) {
					// Layout rows are numbered 1 to 4; with two strings in Chrs this loop hides
					// rows 3 and 4.
					int llRes = getResources().getIdentifier("ll_view_row" + String.valueOf(srow), "id", getActivity().getPackageName());
					view.findViewById(llRes).setVisibility(View.GONE);
				}
				// VAs fills tv_view_va1 onward in the same way, and the loop below hides the
				// labels it leaves unused.
				for (int vaIi = 0; vaIi < model.VAs.length; vaIi++) {
					int tvRes = getResources().getIdentifier("tv_view_va" + String.valueOf(vaIi + 1), "id", getActivity().getPackageName());
					((TextView)view.findViewById(tvRes)).setText(model.VAs[vaIi]);
					view.findViewById(tvRes).setVisibility(View.VISIBLE);
				}
				for (int srow = model.VAs.length + 1; srow <= 4; srow++) {
					int tvRes = getResources().getIdentifier("tv_view_va" + String.valueOf(srow), "id", getActivity().getPackageName());
					view.findViewById(tvRes).setVisibility(View.GONE);
				}
            	if (Arrays.asList(model.Cmds).contains("View")) {
            		try {
	            		// With Test 3, View 0 loads tests/icons/test3b.png, and any other View
	            		// value loads test3.png.
	            		Bitmap image = decodeAsset("tests/icons/test" + String.valueOf(model.Test) + (model.View == 0 ? "b" : "") + ".png");
	            		((ImageButton)view.findViewById(R.id.ib_view)).setImageBitmap(image);
            		} catch (IOException err) {
            			Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + err.getMessage());
            		}
           			// The button is shown even when its icon failed to load.
           			view.findViewById(R.id.ib_view).setVisibility(View.VISIBLE);
            	} else {
            		view.findViewById(R.id.ib_view).setVisibility(View.GONE);
            	}
            	if (Arrays.asList(model.Cmds).contains("Contrast")) {
            		((TextView)view.findViewById(R.id.tv_perc_contrast)).setText(model.Contrast);
            		view.findViewById(R.id.ll_contrast).setVisibility(View.VISIBLE);
            	} else {
            		// INVISIBLE keeps the panel's space, unlike GONE, so the views next to it do
            		// not shift.
            		view.findViewById(R.id.ll_contrast).setVisibility(View.INVISIBLE);
            	}
            	// The BW button has a black border only when FGColor is exactly "Normal"; any
            	// other value, including "BW", gives it a blue border.
            	if (model.FGColor.equals("Normal"))
            		view.findViewById(R.id.ib_bw).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
            	else 
            		view.findViewById(R.id.ib_bw).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
            }
    	});
    	super.dataModelHasChanged();
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    	super.onCreateView(inflater, container, bundle);
    	// Inflated without attaching to the container, since the returned view is attached by the
    	// framework.
    	view = inflater.inflate(R.layout.test_circularopto, container, false);
    	// A new Model with placeholder values replaces any earlier one each time the view is
    	// created, until the next update fills it.
    	model = new Model();
    	loadSetOnClickListener();
    	return view;
    }
    /*****************************************************************
     * private
     *****************************************************************/
    private void loadVaValues(final String[] vaValues) {
        HorizontalScrollView sv_va_values = (HorizontalScrollView)view.findViewById(R.id.sv_va_values);
        // Cleared first so that repeated model updates do not stack up extra rows of buttons.
        sv_va_values.removeAllViews();
        LinearLayout horizontalLayout = new LinearLayout(getContext());
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int vai = 0; vai < vaValues.length; vai++) {
            final Button btnTag = new Button(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, not dp.
            params.rightMargin = 5;
            btnTag.setLayoutParams(params);
            btnTag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the button's index, so the third button sends the VA command with
					// "2", not with its label.
					String tag = v.getTag().toString();
					pressVaValues(tag);
				}
			});
            // The button whose label equals the first current VA value gets the blue highlight;
            // all the others get black.
            if (vaValues[vai].equals(model.VAs[0]))
                btnTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            else 
            	btnTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            // The id and tag are both the index into vaValues, so the ids run from 0 to n-1.
            btnTag.setId(vai);
            btnTag.setTag(vai);
            btnTag.setTextColor(Color.BLACK);
            btnTag.setText(vaValues[vai]);
            btnTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            btnTag.setGravity(Gravity.CENTER);
            horizontalLayout.addView(btnTag);
        }
        sv_va_values.addView(horizontalLayout);
    }
    
 	private void loadSetOnClickListener() {
 		// All four contrast views share pressContrast, which picks the command from each view's
 		// layout tag.
 		view.findViewById(R.id.ib_contrast_minus).setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				pressContrast(v);
 			}
 		});
 		view.findViewById(R.id.ib_contrast_plus).setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				pressContrast(v);
 			}
 		});
 		view.findViewById(R.id.tv_contrast).setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				pressContrast(v);
 			}
 		});
 		view.findViewById(R.id.tv_perc_contrast).setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				pressContrast(v);
 			}
 		});
 		view.findViewById(R.id.ib_bw).setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				pressBW();
 			}
 		});
 		view.findViewById(R.id.ib_random).setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				pressRandom();
 			}
 		});
 		view.findViewById(R.id.ib_view).setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				pressView();
 			}
 		});
 		// Both VA step buttons share pressVA, which tells them apart by their "+" or "-" tag.
 		view.findViewById(R.id.ib_va_plus).setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				pressVA(v);
 			}
 		});
 		view.findViewById(R.id.ib_va_minus).setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				pressVA(v);
 			}
 		});
    }

 	private void pressVaValues(final String value) {
 		try { 
			// The value is the index string taken from the tapped button's tag.
			sendCommand(new VA(value));
		} catch (JSONException err) {
			Debug.error(getClass().getName() + ".pressVaValues: err: " + err.getMessage());
		}
 	}

 	private void pressVA(View v) {
		String tag = v.getTag().toString();
 		try {
	 		// "+" sends Up, "-" sends Down, and any other tag is only logged.
	 		if (tag.equals("+")) {
	 			sendCommand(new Up());	 
			} else if (tag.equals("-")) {
		 		sendCommand(new Down());	 
			} else {
				Debug.error(getClass().getName() + ".pressVA: tag = " + tag + " non riconosciuto");
 			}
		} catch (JSONException err) {
			Debug.error(getClass().getName() + ".pressVA: err: " + err.getMessage());
		}
	}
 	
 	private void pressContrast(View v) {
		String tag = v.getTag().toString();
 		try {
	 		// "+" sends Right, "-" sends Left, "100" sends Contrast, and any other tag is only
	 		// logged.
	 		if (tag.equals("+")) {
	 			sendCommand(new Right());	 
			} else if (tag.equals("-")) {
		 		sendCommand(new Left());	 
			} else if (tag.equals("100")) {
				sendCommand(new Contrast());	 
			} else {
				Debug.error(getClass().getName() + ".pressContrast: tag = " + tag + " non riconosciuto");
 			}
		} catch (JSONException err) {
			Debug.error(getClass().getName() + ".pressContrast: err: " + err.getMessage());
		}
	}
	
	private void pressBW() {
		try { 
			// The BW button's look is not changed here; it changes only in dataModelHasChanged,
			// from the model's FGColor.
			sendCommand(new FGColor());	 
		} catch (JSONException err) {
			Debug.error(getClass().getName() + ".pressBW: err: " + err.getMessage());
		}
	}
 	
 	private void pressRandom() {
 		try { 
			sendCommand(new Change());	 
		} catch (JSONException err) {
			Debug.error(getClass().getName() + ".pressRandom: err: " + err.getMessage());
		}
 	}
 	
 	private void pressView() {
 		try { 
			sendCommand(new ChangeView());	 
		} catch (JSONException err) {
			Debug.error(getClass().getName() + ".pressView: err: " + err.getMessage());
		} 
 	}
}
