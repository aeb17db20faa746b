/*
 * Drives the Osterberg test screen. dataModelHasChanged repaints every control from the Model on
 * the UI thread, choosing icons, borders and asset images by the foreground color string (Pola,
 * PolaInv, RG, RGInv) and the active view. With an NVD remote control it also reflects the camera
 * state and the 3D mode. Button presses send Camera, ChangeView or FGColor commands through
 * sendCommand and never edit the model, so the screen changes only when new model data arrives.
 * When the command sender is an NVDRemoteControlActivity, the fragment uses the camera layout and
 * listens for camera frames from onResume until onPause, showing each one in imageHasChanged.
 */
package it.dmd.rcd.rcdtests.osterbergst;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.near.NVDRemoteControlActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.connection.RemoteCameraManager;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.protocol.message.command.Camera;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

/* Classe per il test 1.
 * Attributi test1 (dalla classe Model)
 */

public class Fragment extends AbstractTestFragment< Model > implements RemoteCameraManager.ImageListener {
	
	/**
	 * Load the {@link View} for use for this Fragment
	 */
	View view = null;

	// ----------------------------------------------------------------------------------------
	// --> Data update
	// ----------------------------------------------------------------------------------------

	@Override
	public void dataModelHasChanged() {
		// Every widget update below runs on the UI thread; if this is called from another thread
		// the block is queued, so super.dataModelHasChanged() at the end may run first.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The red-green/polarized switch button is offered only when both inverted
				// variants are among the enabled color commands. GONE also frees its layout space,
				// unlike the INVISIBLE used elsewhere on this screen.
				if (Arrays.asList(model.FgColorCmds).contains("PolaInv") &&
					Arrays.asList(model.FgColorCmds).contains("RGInv")) {
					// il bottone del cambia colore deve essere visible
					view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.VISIBLE);
				} else {
					// il bottone del cambia colore deve essere non visible
					view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.GONE);
				}
				
				// The icon shows the color the button switches to: red_green while a Pola color is
				// active, pola while an RG color is active. "PolaInv" contains "Pola" and "RGInv"
				// contains "RG", so the inverted variants match too; any other value leaves the
				// icon unchanged.
				if (model.FGColor.contains("Pola")) {
					// il bottone rg/pola deve presentare il cerchio rosso/verde
					( ( ImageButton ) view.findViewById(R.id.ib_color_rg_pola) ).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.red_green));
				} else if (model.FGColor.contains("RG")) {
					// il bottone rg/pola deve presentare il quadrato diviso in 4 parti
					( ( ImageButton ) view.findViewById(R.id.ib_color_rg_pola) ).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pola));
				}

				// Unlike the switch icon above, this has an else branch, so every non-Pola value
				// gets the rginv icon, including RG, RGInv and the initial "Default".
				if (model.FGColor.contains("Pola")) {
					// il bottone col. invert deve riportare il quadrato diviso in 4 parti
					( ( ImageButton ) view.findViewById(R.id.ib_color_invertion) ).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
				} else {
					// altrimenti il cerchio rosso/verde
					( ( ImageButton ) view.findViewById(R.id.ib_color_invertion) ).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rginv));
				}
				
				// A blue border marks that an inverted color (PolaInv or RGInv) is active; any
				// other value gets the black border.
				if (!model.FGColor.contains("Inv")) {
					// il bottone con col. invert deve avere il background nero
					view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
				} else {
					// e con background blue se invertito
					view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
				}

				// The view buttons are used only when Cmds is exactly "View"; otherwise they are
				// hidden but keep their place in the layout.
				if (model.Cmds.equals("View")) {
					// Both icons share one try block, so if the first asset fails to open, the
					// second is not loaded either. For Test 2, "Pola" gives
					// tests/2/pola/table0.png for the first icon and "RGInv" gives
					// tests/2/rginv/table0.png.
					try {
			            InputStream p = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + model.getViewIconName(0) + ".png");
			            Bitmap im = BitmapFactory.decodeStream(p);
			            p.close();
			            ( ( ImageButton ) view.findViewById(R.id.ib_view1) ).setImageBitmap(im);

			            p = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + model.getViewIconName(1) + ".png");
			            im = BitmapFactory.decodeStream(p);
			            p.close();
			            ( ( ImageButton ) view.findViewById(R.id.ib_view2) ).setImageBitmap(im);
		            } catch (IOException err) {
		                Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + err.getMessage());
		            }
					// ora controllare che view attivo 0/1 e quale è il polarity
					if (model.View == 0) { // e se attiva view[0]
						// The blue border marks the active view. The inner background is white
						// with a Pola color and black otherwise, matching the table and eye
						// buttons below.
						if (model.FGColor.contains("Pola")) {
							// il bottone deve avere il background blue per 0 e nero per altro se polar
							view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
							view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
						} else { // oppure 0=nero
							// il bottone deve avere il background blue per 0 e nero per altro se normal
							view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black));
							view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
						}
					} else { // se attiva la vista [1]
						// This branch is reached for any View other than 0, including the initial
						// -1, so in that case the second button is the one highlighted.
						if (model.FGColor.contains("Pola")) {
							// il bottone deve avere il background blue per 1 e nero per altro se polar
							view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
							view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
						} else { // oppure 0=nero
							// il bottone deve avere il background blue per 1 e nero per altro se normal
							view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
							view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black));
						}
					}
					// mostrare i bottoni delle view
					view.findViewById(R.id.ib_view1).setVisibility(View.VISIBLE);
					view.findViewById(R.id.ib_view2).setVisibility(View.VISIBLE);
				} else { // altrimenti nascondere i bottoni delle view
					view.findViewById(R.id.ib_view1).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.ib_view2).setVisibility(View.INVISIBLE);
				}

	            // The path follows getTableImageName. For Test 2 and View 1, "PolaInv" gives
	            // tests/2/pola/table1.png and "RG" gives tests/2/table1.png. A missing asset is
	            // only logged and the button keeps its old image.
	            try {
		            InputStream p = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + model.getTableImageName() + ".png");
		            Bitmap im = BitmapFactory.decodeStream(p);
		            p.close();
		            ( ( ImageButton ) view.findViewById(R.id.ib_table) ).setImageBitmap(im);
	            } catch (IOException err) {
	                Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + err.getMessage());
	            }
				// il colore del bottone dipende del fg color
				if (model.FGColor.contains("Pola")) {
					// deve essere nero con sfondo bianco
					view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
				} else {
					// oppure nero su sfondo nero
					view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
				}

	            // Under PolaInv, getEyeImageName swaps the eyes, so ib_os shows the right-eye
	            // image and ib_od the left. For example, View 0 gives pola/right0 for ib_os. As
	            // with the view icons, a failure on the first file skips the second.
	            try {
		            InputStream p = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + model.getEyeImageName(false) + ".png");
		            Bitmap im = BitmapFactory.decodeStream(p);
		            p.close();
		            ( ( ImageButton ) view.findViewById(R.id.ib_os) ).setImageBitmap(im);

		            p = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + model.getEyeImageName(true) + ".png");
		            im = BitmapFactory.decodeStream(p);
		            p.close();
		            ( ( ImageButton ) view.findViewById(R.id.ib_od) ).setImageBitmap(im);
	            } catch (IOException err) {
	                Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + err.getMessage());
	            }
				// il colore del bottone dipende del fg color
				if (model.FGColor.contains("Pola")) {
					view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
				} else {
					view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
					view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
				}
				
				// solo con la camera NVD
				if (commandSender instanceof NVDRemoteControlActivity) {
					// icona della camera secondo lo stato
					ImageButton ibCamera = (ImageButton)view.findViewById(R.id.ib_camera);
					// The icon reflects only the model's Camera flag. Pressing the button sends a
					// Camera command and does not change this flag, so the icon updates when new
					// model data arrives.
					if (model.Camera) {
						ibCamera.setImageResource(R.drawable.camera_on);
					} else {
						ibCamera.setImageResource(R.drawable.camera_off);
					}
					
					// nascondere/mostrare le 4 freccette
					if (Near.getInstance().getMode3D().equals("ver")) {
						// In the "ver" 3D mode only the up and down arrows show; in any other mode
						// only left and right show. INVISIBLE keeps the arrows' positions fixed.
						view.findViewById(R.id.arrow_up).setVisibility(View.VISIBLE);
						view.findViewById(R.id.arrow_down).setVisibility(View.VISIBLE);
						view.findViewById(R.id.arrow_right).setVisibility(View.INVISIBLE);
						view.findViewById(R.id.arrow_left).setVisibility(View.INVISIBLE);
					} else {
						view.findViewById(R.id.arrow_up).setVisibility(View.INVISIBLE);
						view.findViewById(R.id.arrow_down).setVisibility(View.INVISIBLE);
						view.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
						view.findViewById(R.id.arrow_left).setVisibility(View.VISIBLE);
					}
				}
			}
		});
		super.dataModelHasChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Listening is tied to the NVD sender: onResume registers, and onPause and onDestroy
		// deregister, so the fragment is not a camera listener while paused. Fragments with any
		// other sender never touch the camera manager.
		if (commandSender instanceof NVDRemoteControlActivity)
			ConnectionManager.getInstance().cameraManager.deregisterListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (commandSender instanceof NVDRemoteControlActivity)
			ConnectionManager.getInstance().cameraManager.deregisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (commandSender instanceof NVDRemoteControlActivity)
			ConnectionManager.getInstance().cameraManager.registerListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflate the layout for this fragment
		if (commandSender instanceof NVDRemoteControlActivity) {
			// This is the same commandSender check that dataModelHasChanged and
			// loadSetOnClickListener use before touching the camera widgets, so those widgets are
			// used only with this layout.
			view = ( View ) inflater.inflate(R.layout.test1_camera, container, false);
		} else {
			view = ( View ) inflater.inflate(R.layout.test1, container, false);
		}
		// A fresh Model replaces any earlier one each time the view is created. Until new data
		// arrives its defaults apply, such as View -1 and FGColor "Default".
		model = new Model();
		// Listeners are looked up in the inflated view, so this call must come after inflation.
		loadSetOnClickListener();
		return view;
	}

	private void loadSetOnClickListener() {
		// Both view buttons share pressView, which tells them apart by their view tag.
		ImageButton view1 = ( ImageButton ) view.findViewById(R.id.ib_view1);
		view1.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						pressView(v);
					}
				}
		);
		ImageButton view2 = ( ImageButton ) view.findViewById(R.id.ib_view2);
		view2.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						pressView(v);
					}
				}
		);

		ImageButton eye = ( ImageButton ) view.findViewById(R.id.ib_color_invertion);
		eye.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						pressColorInvertion();
					}
				}
		);
		
		// The camera toggle is wired only when the camera layout was inflated.
		if (commandSender instanceof NVDRemoteControlActivity) {
			// Enable camera nvd
			ImageButton camera = ( ImageButton ) view.findViewById(R.id.ib_camera);
			camera.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							pressDisableEnableCameraNVD();
						}
					}
			);
		}

		ImageButton change = ( ImageButton ) view.findViewById(R.id.ib_color_rg_pola);
		change.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						pressChangeColor();
					}
				}
		);
	}

	private void pressDisableEnableCameraNVD() {
		try {
			// The command carries no state; the camera icon changes only through the model's
			// Camera flag.
			sendCommand(new Camera());
		} catch (JSONException err) {
			Debug.error(getClass().getName() + ".pressDisableEnableCameraNVD: err: " + err.getMessage());
		}
	}

	private void pressView(View v) {
		// Tags are "1" and "2", counted from one, while ChangeView takes the zero-based index, so
		// tag "2" sends "1". No command is sent when the pressed view is already active, for
		// example tag "1" while View is 0. Any other tag is only logged.
		String id = v.getTag().toString();
		if (id.equals("1") || id.equals("2") ) {
			if ((id.equals("1") && model.View != 0) || (id.equals("2") && model.View != 1)) {
				try {
					sendCommand(new ChangeView(String.valueOf(Integer.parseInt(id) - 1)));
				} catch (JSONException err) {
					Debug.error(getClass().getName() + ".pressView: err: " + err.getMessage());
				}
			}
		} else {
			Debug.error(getClass().getName() + ".pressView: command = " + id);
		}
	}

	private void pressColorInvertion() {
		try {
			// Unlike pressChangeColor, no target color is passed here, so the choice of the
			// inverted color is not made in this fragment.
			sendCommand(new FGColor());
		} catch (JSONException err) {
			Debug.error(getClass().getName() + ".pressColorInvertion: err: " + err.getMessage());
		}
	}
	
	private void pressChangeColor() { 
		try {
			String color = "";
			// This swaps the color family and keeps the inversion: Pola becomes RG, PolaInv
			// becomes RGInv, RG becomes Pola and RGInv becomes PolaInv. Any other value leaves
			// color as initialised, and the command is still sent.
			switch (model.FGColor) {
			case "Pola":
				color = "RG";
				break;
			case "PolaInv":
				color = "RGInv";
				break;
			case "RG":
				color = "Pola";
				break;
			case "RGInv":
				color = "PolaInv";
				break;
			}
			sendCommand(new FGColor(color));
		} catch (JSONException err) {
			Debug.error(getClass().getName() + ".pressChangeColor: err: " + err.getMessage());
		}
	}

	@Override
	public void imageHasChanged() {
		// Frames are reported through the camera listener, so the ImageView update is posted to
		// the UI thread. The bitmap is read from the camera manager when the posted block runs,
		// not when the notification arrives.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				((ImageView)view.findViewById(R.id.iv_immagineTelecamera)).setImageBitmap(ConnectionManager.getInstance().cameraManager.getCurrentImage());
			}
		});
	}
}
