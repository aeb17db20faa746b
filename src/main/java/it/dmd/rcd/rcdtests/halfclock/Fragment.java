/*
 * Shows a half-clock test screen whose images and button borders are drawn from a Model.
 * dataModelHasChanged repaints everything on the UI thread from the model's fields. The buttons do
 * not edit the model themselves: they send ChangeView or FGColor commands, and the screen changes
 * only when a later model update triggers the next repaint. onCreateView must run before any
 * repaint, since it inflates the view and creates the model that the repaint reads.
 */
package it.dmd.rcd.rcdtests.halfclock;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {
	View view = null;

	@Override
	public void dataModelHasChanged() {
		// View lookups and bitmap changes must happen on the UI thread, so the whole repaint is
		// posted there.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bitmap tmp1;
				Bitmap tmp2;
				
				// Only the "View" command set shows the two view-choice buttons; any other value
				// hides them.
				if (model.Cmds.equals("View")) {
					try {
						// For example, with Test 3 and FGColor "Normal" the path is
						// "tests/3/table0.png", while any other FGColor gives
						// "tests/3/BW/table0.png".
						tmp1 = decodeAsset("tests/" + model.Test + "/" + (model.FGColor.equals("Normal")?"":"BW/") + "table0.png");
						((ImageButton) view.findViewById(R.id.ib_view1)).setImageBitmap(tmp1);
						tmp2 = decodeAsset("tests/" + model.Test + "/" + (model.FGColor.equals("Normal")?"":"BW/") + "table1.png");
						((ImageButton) view.findViewById(R.id.ib_view2)).setImageBitmap(tmp2);
					} catch (IOException ex) {
						// A missing asset is only logged, so the button keeps its previous image.
						Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + ex.getMessage());
					}
					// The blue border marks the current view: View 0 highlights ib_view1, and any
					// other value, including the initial -1, highlights ib_view2.
					if (model.View == 0) {
						view.findViewById(R.id.ib_view1).setBackgroundDrawable ((model.FGColor.equals("Normal")? getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white): getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black)));
						view.findViewById(R.id.ib_view2).setBackgroundDrawable ((model.FGColor.equals("Normal")? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white): getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black)));
					} else {
						view.findViewById(R.id.ib_view1).setBackgroundDrawable((model.FGColor.equals("Normal")? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white): getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black)));
						view.findViewById(R.id.ib_view2).setBackgroundDrawable((model.FGColor.equals("Normal")? getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white): getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black)));
					}
					view.findViewById(R.id.ib_view1).setVisibility(View.VISIBLE);
					view.findViewById(R.id.ib_view2).setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.ib_view1).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.ib_view2).setVisibility(View.INVISIBLE);
				}

				view.findViewById(R.id.ib_table).setBackgroundDrawable(model.FGColor.equals("Normal")? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white):getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
				try {
					// The large image follows the current view, so View 1 loads "table1.png" from
					// the same folder.
					tmp1 = decodeAsset("tests/" + model.Test + "/" + (model.FGColor.equals("Normal")?"":"BW/") + "table" + model.View + ".png");
					((ImageButton) view.findViewById(R.id.ib_table)).setImageBitmap(tmp1);
				}catch(IOException ex){						
					Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + ex.getMessage());
				}

				// This button gets a blue border when FGColor is anything other than "Normal",
				// which shows whether inversion is on.
				view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(model.FGColor.equals("Normal")? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white):getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                ((TextView) view.findViewById(R.id.tv_info)).setText(model.Info);
			}
		});
		super.dataModelHasChanged();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// The view must be assigned before loadSetOnClickListener runs, because that method looks
		// the buttons up in it.
		view = inflater.inflate(R.layout.test_halfclock, container, false);
		// Each new view starts from a fresh Model with default values, replacing any earlier one.
		model = new Model();
		loadSetOnClickListener();
		return view;
	}

	private void loadSetOnClickListener () {
		view.findViewById(R.id.ib_view1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressView(v);
			}
		});
		view.findViewById(R.id.ib_view2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressView(v);
			}
		});
		view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                pressColorInvertion();
			}
		});
	}

	private void pressView(View v){
        // The layout tags are expected to be "1" or "2", and they name the pressed view button.
        String command = v.getTag().toString();
        if(command.equals("1") || command.equals("2")) {
            // Only switch when the pressed button is not the current view
            if((model.View == 0 && command.equals("2"))||(model.View == 1 && command.equals("1")))
                try {
                    // ChangeView carries no target, so it is sent only when the other button is
                    // pressed: for example, View 0 with tag "2" sends it, while tag "1" does
                    // nothing.
                    sendCommand(new ChangeView());
                } catch (JSONException ex) {
                    Debug.error(getClass().getName() + ".pressView: err: " + ex.getMessage());
                }
        } else {
            Debug.error(getClass().getName() + ".pressView: command = " + command);
        }
	}

    private void pressColorInvertion(){
        try {
            // Sent on every press, without checking the model's current colour.
            sendCommand(new FGColor());
        } catch (JSONException ex) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + ex.getMessage());
        }
    }
}
