/*
 * Runs the Osterberg test screen. Whenever the model changes, it shows or hides the
 * colour-inversion button and loads the table image and the two eye images from assets into their
 * buttons. A press on the inversion button sends an FGColor command to the device. Asset paths are
 * built from model.Test plus the names that Model derives from FgColorCmds and FGColor, so one
 * redraw serves both the polarised and the normal image sets. onCreateView must run first to
 * inflate view, create the model and attach the listener.
 */
package it.dmd.rcd.rcdtests.fvd.osterberg;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Fragment che gestisce il test di "fvd/osterberg"
 */
public class Fragment extends AbstractTestFragment<Model> {
	
	/**
	 * Inflated root that all lookups use. It stays null until onCreateView runs.
	 */
	View view = null;
	
	@Override
	public void dataModelHasChanged() {
		// Updates are posted to the UI thread, and the super call below does not wait for them.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap;
				// The inversion button shows only when FgColorCmds has other than exactly one
				// entry. Its border is black when FGColor is Normal and blue otherwise. With one
				// entry it becomes INVISIBLE, so it keeps its place in the layout.
				if ( model.FgColorCmds.length != 1 ) {
					((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
					if ( model.FGColor.equals("Normal") )
						view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					else
						view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
					view.findViewById(R.id.ib_color_invertion).setVisibility(View.VISIBLE);
				}
				else
					view.findViewById(R.id.ib_color_invertion).setVisibility(View.INVISIBLE);
				//Display table image
				InputStream inputStream = null;			
				try {
					// Example: Test 12 with PolaInv in FgColorCmds opens tests/12/pola/table0.png,
					// and without PolaInv it opens tests/12/table0.png. A failed open is logged
					// and the old image stays.
					inputStream = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + model.getTableImageName() + ".png" );
					bitmap = decodeAndClose(inputStream);
					((ImageButton) view.findViewById(R.id.ib_table)).setImageBitmap(bitmap);
				} catch (IOException err) {
					Debug.error(this.getClass().getName() + ".dataModelHasChanged: err: " + err.getMessage() );
				}
				//Display eyes image
				try {
					// ib_os gets getEyeImageName(false) and ib_od gets getEyeImageName(true). When
					// FGColor is not Normal, the model swaps the sides, so ib_os then shows the
					// right0 image.
					inputStream = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + model.getEyeImageName(false) + ".png");
					bitmap = decodeAndClose(inputStream);
					((ImageButton)view.findViewById(R.id.ib_os)).setImageBitmap(bitmap);
					// Both eye images share one try, so a failure on the left image also skips the
					// right one.
					inputStream = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + model.getEyeImageName(true) + ".png");
					bitmap = decodeAndClose(inputStream);
					((ImageButton)view.findViewById(R.id.ib_od)).setImageBitmap(bitmap);
				} catch (IOException err) {
					Debug.error(this.getClass().getName() + ".dataModelHasChanged: err: " + err.getMessage() );
				}
				// Black backgrounds are set only when PolaInv is absent. With PolaInv present, the
				// three buttons keep whatever background they already had.
				if ( !Arrays.asList(model.FgColorCmds).contains("PolaInv") ) {
					view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
					view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
					view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
				}
			};
		});
		// The base class is notified right after the redraw is posted.
		super.dataModelHasChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflates layout test3. The inversion button starts with the rginv icon, which a redraw
		// replaces with polainv whenever the button is shown.
		view = inflater.inflate(R.layout.test3, container, false);
		model = new Model();
		Drawable drawable = getActivity().getResources().getDrawable(R.drawable.rginv);
		((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(drawable);
		loadSetOnClickListener();
		return view;
	}

	/**
	 * Aggiunge listener ai tasti
	 */
	private void loadSetOnClickListener() {
		// The inversion button is the only control this screen wires.
		view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressColorInvertion();
			}
		});
	}
	
	/**
	 * Metodo che invia al device la richiesta di inversione del colore
	 */
	private void pressColorInvertion() {
		try {
			// A JSONException from sendCommand is only logged, so the press has no visible effect
			// on failure.
			sendCommand(new FGColor());
		} catch (JSONException err) {
			Debug.error(this.getClass().getName() + ".pressColorInvertion: err: " + err.getMessage());
		}
	}
}
