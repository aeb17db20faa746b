/*
 * Drives the near-vision red-green test screen. Whenever the data model changes, it redraws on the
 * UI thread: it shows or hides the change button, writes each VAs entry into its numbered label
 * and loads the test's table image from assets. onCreateView must run first, because it inflates
 * the layout, creates a fresh Model and wires the change button to send a Select command.
 */
package it.dmd.rcd.rcdtests.nvd.redgreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Select;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

/* Class Fragment for nvd red-green test.
 * 
 */
public class Fragment extends AbstractTestFragment<Model> {

	/**
	 * Load the {@link View} for use for this Fragment
	 */
	View view = null;

	/**
	 * If this is called off the UI thread, the redraw is queued, so super.dataModelHasChanged() at
	 * the end can run before the widgets are updated.
	 */
	@Override
	public void dataModelHasChanged() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Cmds is a single String, so the list has exactly one element and the button is
				// visible only when Cmds equals "Change" exactly.
				if (Arrays.asList(model.Cmds).contains("Change")) {
					// il bottone del cambia view deve essere visible
					view.findViewById(R.id.ib_change).setVisibility(View.VISIBLE);
				} else {
					// il bottone del cambia view deve essere non visible
					view.findViewById(R.id.ib_change).setVisibility(View.INVISIBLE);
				}
				
				// scrivere il testo di ogni view nella sua etichetta tv_view_va
				for(int i = 0; i < model.VAs.length; i++) {
					// Labels are found by resource name and numbered from one: entry 0 goes to
					// tv_view_va1 and entry 2 to tv_view_va3. The layout needs one label for each
					// VAs entry, or tv is null.
					int buttonRes = getResources().getIdentifier("tv_view_va" + (i + 1), "id", getActivity().getPackageName());
					TextView tv = (TextView)view.findViewById(buttonRes);
					tv.setText(model.VAs[i]);
				}
				try {
					// For Test 3 and View 1 the asset is tests/3/nvd/near1.png. If the file cannot
					// be opened, the error is only logged and the button keeps its previous image.
					InputStream is = getActivity().getResources().getAssets().open("tests/" + model.Test + "/nvd/near" + model.View + ".png");
	                Bitmap image = BitmapFactory.decodeStream(is);
	                is.close();
	                ImageButton imgb = (ImageButton)view.findViewById(R.id.ib_table);
	                imgb.setImageBitmap(image);
	            } catch (IOException err) {
	                Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + err.getMessage());
	            }
			}
		});
		super.dataModelHasChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflate the layout for this fragment
		view = (View)inflater.inflate(R.layout.test_rg_nvd, container, false);
		model = new Model();
		loadSetOnClickListener();
		return view;
	}

	private void loadSetOnClickListener() {
		View change = view.findViewById(R.id.ib_change);
		change.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						pressChange();
					}
				}
		);
	}
	
	private void pressChange() {
		try {
			sendCommand(new Select());
		} catch (JSONException err) {
			Debug.error(getClass().getName() + ".pressChange: err: " + err.getMessage());
		}
	}
	
}
