/*
 * Shows the Mitchel test screen. Each model change redraws a composite image and the degree label,
 * and five degree buttons send movement commands to the device. dataModelHasChanged moves to the
 * UI thread and loads a background and a test picture from fixed asset paths. It rotates the test
 * picture by the model's angle and centres it on a copy of the background, then puts the result on
 * the table button. onCreateView must run first, because it inflates the layout into the view
 * field, creates the model and attaches the listeners that the other methods use.
 */
package it.dmd.rcd.rcdtests.fvd.mitchel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.Left;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.InputStream;

import org.json.JSONException;

/**
 * Schermata principale di "fvd/mitchel"
 *
 */
public class Fragment extends AbstractTestFragment<Model> {
	/**
	 * Root of the inflated layout, set in onCreateView. Every findViewById here goes through it,
	 * so it is null until that method has run.
	 */
	View view = null;
	@Override
	public void dataModelHasChanged() {
		// View changes must happen on the UI thread. Unless the caller is already on that thread,
		// the Runnable runs later, so the super call below can run before the redraw.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputStream isBackgroundBitmap = null;
				InputStream isTestBitmap = null;
				Bitmap backgroundBitmap;
				Bitmap testBitmap;
				Bitmap bitmap;
				Canvas canvas;
				// Both assets are opened in one try, so if the first open fails, the second is
				// never attempted.
				try {
					isBackgroundBitmap = getActivity().getResources().getAssets().open("tests/69/backgroundMitchel.png");
					isTestBitmap = getActivity().getResources().getAssets().open("tests/69/testMitchel.png");
				}
				catch( Exception err ) {
					Debug.error(this.getClass().getName() + ".dataModelHasChanged: err: " + err.getMessage());
				}
				backgroundBitmap = decodeAndClose(isBackgroundBitmap);
				testBitmap = decodeAndClose(isTestBitmap);
				// The composite goes into a new blank bitmap with the background's size and
				// config, so the decoded background is only read and never drawn over.
				bitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());
				canvas = new Canvas(bitmap);
				canvas.drawBitmap(backgroundBitmap, 0, 0, null);
				int rotDeg = model.getRotDeg();
				// An angle of 180 is replaced by 0, so in that case the picture is drawn as
				// loaded; 90, for example, still rotates it a quarter turn.
				if ( model.getRotDeg() == 180 )
					rotDeg = 0;
				Matrix matrix = new Matrix();
				// The rotation pivots on the picture's centre. createBitmap with this matrix
				// returns a new bitmap whose bounds enclose the rotated image, so its size can
				// change for angles that are not multiples of 90.
				matrix.postRotate(rotDeg, testBitmap.getWidth()/2, testBitmap.getHeight()/2);
				testBitmap = Bitmap.createBitmap(testBitmap, 0, 0, testBitmap.getWidth(), testBitmap.getHeight(), matrix, true);
				// The offsets centre the picture on the background. With a 400x300 background and
				// a 100x60 picture, it is drawn at (150, 120).
				canvas.drawBitmap(testBitmap, backgroundBitmap.getWidth()/2 - testBitmap.getWidth()/2, backgroundBitmap.getHeight()/2 - testBitmap.getHeight()/2, null);
				((ImageButton) view.findViewById(R.id.ib_table)).setImageBitmap(bitmap);
				((TextView)view.findViewById(R.id.tv_deg)).setText(model.DEGs[1] + " °");
			}
		});
		// The change notification is still passed on to the base class after the redraw is
		// scheduled.
		super.dataModelHasChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.test_mitchel, container, false);
		// A new Model is created on every view creation, so values from an earlier view are not
		// carried over.
		model = new Model();
		// Listeners are attached only after inflation, because they look up children of view.
		loadSetOnClickListener();
		return view;
	}
	
	/**
	 * Metodo che aggiunge dei listener
	 */
	private void loadSetOnClickListener() {
		
		// All five degree buttons pass themselves to pressChangeDeviation, which chooses the
		// command from the view's tag. The layout tags must therefore match the strings tested
		// there.
		view.findViewById(R.id.tv_deg_1).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressChangeDeviation(view);
			}
		});
		view.findViewById(R.id.tv_deg0).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressChangeDeviation(view);
			}
		});
		view.findViewById(R.id.tv_deg1).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressChangeDeviation(view);
			}
		});
		view.findViewById(R.id.tv_deg_10).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressChangeDeviation(view);
			}
		});
		view.findViewById(R.id.tv_deg10).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressChangeDeviation(view);
			}
		});
	}
	
	/**
	 * Metodo che invia al device il comando di incremento o decremento di deviazione
	 * in base al tasto premuto.
	 * @param view la View che ha emanato l'evento
	 */
	private void pressChangeDeviation(View view) {
		// The tag must be set, because toString is called on it. Tags map to commands: -10 Down,
		// -1 Left, 0 Change, +1 Right, +10 Up.
		String PPMMs = view.getTag().toString();
		try {
			if ( PPMMs.equals("-10") )
				sendCommand(new Down());
			else if ( PPMMs.equals("-1") )
				sendCommand(new Left());
			else if ( PPMMs.equals("0") )
				sendCommand(new Change());
			else if ( PPMMs.equals("+1") )
				sendCommand(new Right());
			else if ( PPMMs.equals("+10") )
				sendCommand(new Up());
			else {
				// An unrecognised tag is only logged, and nothing is sent to the device.
				Debug.error(this.getClass().getName() + ".pressChangeDeviation: tag = " + PPMMs + " non riconosciuto");
			}
		} catch (JSONException err) {
			// A JSONException from sendCommand is logged and not rethrown, so a failed press
			// leaves the screen unchanged.
			Debug.error(this.getClass().getName() + ".pressChangeDeviation: err: " + err.getMessage());
		}
	}
}
