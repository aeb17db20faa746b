/*
 * Drives the phorias test screen. Each model change rebuilds the whole UI on the UI thread, and
 * the buttons send movement, test-selection and colour-inversion commands to the device. Cmds
 * decides which arrow buttons and the pair of test buttons are visible. FgColorCmds chooses
 * between white-backed styling when PolaInv is present and black-backed styling otherwise, and
 * FGColor sets the inversion button's border. Images come from assets under tests/<n>/ and are
 * decoded with BitmapFactory, and this class closes each stream itself. onCreateView must run
 * first, since it inflates view, creates the model and attaches every listener.
 */
package it.dmd.rcd.rcdtests.fvd.phorias;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.device.protocol.message.command.Left;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.device.protocol.message.command.Select;
import it.dmd.rcd.device.protocol.message.command.Test;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Schermata principale di "fvd/phorias"
 *
 */
public class Fragment extends AbstractTestFragment<Model> {
	/**
	 * Inflated root used by all lookups. It is set in onCreateView and is null before that.
	 */
	View view = null;

	@Override
	public void dataModelHasChanged() {
		// The whole refresh runs on the UI thread. When posted from another thread, it runs after
		// super.dataModelHasChanged below.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap;
				InputStream inputStream;
				Drawable drawable;

				//Mostra i pulsanti abilitati dal device nell'interfaccia
				if (Arrays.asList(model.Cmds).contains("Up"))
					view.findViewById(R.id.ib_up).setVisibility(View.VISIBLE);
				else
					view.findViewById(R.id.ib_up).setVisibility(View.GONE);
				// Each arrow is checked separately against Cmds. A missing one is set to GONE
				// rather than INVISIBLE, so its space is freed in the layout.
				if (Arrays.asList(model.Cmds).contains("Down"))
					view.findViewById(R.id.ib_down).setVisibility(View.VISIBLE);
				else
					view.findViewById(R.id.ib_down).setVisibility(View.GONE);
				if (Arrays.asList(model.Cmds).contains("Left"))
					view.findViewById(R.id.ib_left).setVisibility(View.VISIBLE);
				else
					view.findViewById(R.id.ib_left).setVisibility(View.GONE);
				if (Arrays.asList(model.Cmds).contains("Right"))
					view.findViewById(R.id.ib_right).setVisibility(View.VISIBLE);
				else
					view.findViewById(R.id.ib_right).setVisibility(View.GONE);
				// The test buttons appear only when Cmds contains View. They always load from
				// folders 30 and 31 with getViewIconName(0), whatever the current test is.
				if (Arrays.asList(model.Cmds).contains("View")) {
					//Aggiorno le immagini del test
					try {
						inputStream = getActivity().getResources()
								.getAssets()
								.open("tests/" + "30" + "/"
										+ model.getViewIconName(0) + ".png");
						// decodeStream returns null for data it cannot decode, and setImageBitmap
						// then leaves the button without an image.
						bitmap = BitmapFactory.decodeStream(inputStream);
						((ImageButton) view.findViewById(R.id.ib_test1))
								.setImageBitmap(bitmap);
						// The stream is closed only after the decode and the image update. If open
						// or close throws, the rest of this try is skipped.
						inputStream.close();
						inputStream = getActivity().getResources()
								.getAssets()
								.open("tests/" + "31" + "/"
										+ model.getViewIconName(0) + ".png");
						bitmap = BitmapFactory.decodeStream(inputStream);
						((ImageButton) view.findViewById(R.id.ib_test2))
								.setImageBitmap(bitmap);
						inputStream.close();
					} catch (IOException err) {
						Debug.error(this.getClass().getName() + ".dataModelHasChanged: err: " + err.getMessage());
					}
					//Aggiorno i colori dello sfondo dei pulsanti per i test
					if (model.Test == 30) {
						// When the current test is 30, the first button gets the blue border.
						// White backgrounds go with PolaInv, and black ones are used otherwise.
						if (Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
							view.findViewById(R.id.ib_test1)
							.setBackgroundResource(
									R.drawable.button_rounded_border_blue_bg_white);
							view.findViewById(R.id.ib_test2)
							.setBackgroundResource(
									R.drawable.button_rounded_border_black_bg_white);
						}
						else {
							view.findViewById(R.id.ib_test1)
							.setBackgroundResource(
									R.drawable.button_rounded_border_blue_bg_black);
							view.findViewById(R.id.ib_test2)
							.setBackgroundResource(
									R.drawable.button_rounded_border_black_bg_black);
						}
					} else {
						// Any Test other than 30, such as 31, puts the blue border on the second
						// button instead.
						if (Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
							view.findViewById(R.id.ib_test1)
							.setBackgroundResource(
									R.drawable.button_rounded_border_black_bg_white);
							view.findViewById(R.id.ib_test2)
							.setBackgroundResource(
									R.drawable.button_rounded_border_blue_bg_white);
						}
						else {
							view.findViewById(R.id.ib_test1)
							.setBackgroundResource(
									R.drawable.button_rounded_border_black_bg_black);
							view.findViewById(R.id.ib_test2)
							.setBackgroundResource(
									R.drawable.button_rounded_border_blue_bg_black);
						}
					}
					// Both test buttons are made visible together, because their images and
					// borders were set above as a pair.
					view.findViewById(R.id.ib_test1).setVisibility(View.VISIBLE);
					view.findViewById(R.id.ib_test2).setVisibility(View.VISIBLE);
				} else {
					// Without View in Cmds, both test buttons are removed from the layout, and
					// their images are left untouched.
					view.findViewById(R.id.ib_test1).setVisibility(View.GONE);
					view.findViewById(R.id.ib_test2).setVisibility(View.GONE);
				}
				// The inversion icon follows FgColorCmds: polainv when PolaInv is present, rginv
				// otherwise. Unlike the Osterberg screen, this button is never hidden here.
				if (Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
					drawable = getActivity()
							.getResources().getDrawable(R.drawable.polainv);
					((ImageButton) view
							.findViewById(R.id.ib_color_invertion))
							.setImageDrawable(drawable);
				} else {
					drawable = getActivity()
							.getResources().getDrawable(R.drawable.rginv);
					((ImageButton) view
							.findViewById(R.id.ib_color_invertion))
							.setImageDrawable(drawable);
				}
				// The border shows the colour state: black when FGColor is exactly Normal, blue
				// for any other value, including the Default the model starts with.
				if (model.FGColor.equals("Normal"))
					view.findViewById(R.id.ib_color_invertion)
					.setBackgroundDrawable(
							getResources()
							.getDrawable(
									R.drawable.button_rounded_border_black_bg_white));
				else
					view.findViewById(R.id.ib_color_invertion)
					.setBackgroundDrawable(
							getResources()
							.getDrawable(
									R.drawable.button_rounded_border_blue_bg_white));
				((TextView) view.findViewById(R.id.tv_dev)).setText(model.DEGs);
				// Carico nelle texture dell'interfaccia le immagini opportune
				inputStream = null;
				// The table image comes from tests/<Test>/ plus the model's table name. A failed
				// open is logged and the previous image stays on the button.
				try {
					inputStream = getActivity()
							.getResources()
							.getAssets()
							.open("tests/" + model.Test + "/"
									+ model.getTableImageName() + ".png");
					bitmap = BitmapFactory.decodeStream(inputStream);
					((ImageButton) view.findViewById(R.id.ib_table))
					.setImageBitmap(bitmap);
					inputStream.close();
				} catch (IOException err) {
					Debug.error(this.getClass().getName()
							+ ".dataModelHasChanged: err: "
							+ err.getMessage());
				}
				// The table's background follows the same rule as the eyes below: white with
				// PolaInv, black without it.
				if (Arrays.asList(model.FgColorCmds).contains("PolaInv"))
					view.findViewById(R.id.ib_table).setBackgroundResource(
							R.drawable.button_rounded_border_black_bg_white);
				else
					view.findViewById(R.id.ib_table).setBackgroundResource(
							R.drawable.button_rounded_border_black_bg_black);
				// ib_os uses getEyeImageName(false) and ib_od uses getEyeImageName(true). Both are
				// in one try, so an error on the first image skips the second.
				try {
					inputStream = getActivity()
							.getResources()
							.getAssets()
							.open("tests/" + model.Test + "/"
									+ model.getEyeImageName(false) + ".png");
					bitmap = BitmapFactory.decodeStream(inputStream);
					((ImageButton) view.findViewById(R.id.ib_os))
					.setImageBitmap(bitmap);
					inputStream.close();
					inputStream = getActivity()
							.getResources()
							.getAssets()
							.open("tests/" + model.Test + "/"
									+ model.getEyeImageName(true) + ".png");
					bitmap = BitmapFactory.decodeStream(inputStream);
					((ImageButton) view.findViewById(R.id.ib_od))
					.setImageBitmap(bitmap);
					inputStream.close();
				} catch (IOException err) {
					Debug.error(this.getClass().getName()
							+ ".dataModelHasChanged: err: "
							+ err.getMessage());
				}
				// Eye button backgrounds are set on every refresh, so they always match the
				// current FgColorCmds even if an image failed to load.
				if (Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
					view.findViewById(R.id.ib_os).setBackgroundResource(
							R.drawable.button_rounded_border_black_bg_white);
					view.findViewById(R.id.ib_od).setBackgroundResource(
							R.drawable.button_rounded_border_black_bg_white);
				} else {
					view.findViewById(R.id.ib_os).setBackgroundResource(
							R.drawable.button_rounded_border_black_bg_black);
					view.findViewById(R.id.ib_od).setBackgroundResource(
							R.drawable.button_rounded_border_black_bg_black);
				}
			}
			
		});
		// The base class is notified after the refresh is posted.
		super.dataModelHasChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflates layout test_phorias. A new Model replaces any earlier one, so the first refresh
		// decides what is shown.
		view = inflater.inflate(R.layout.test_phorias, container, false);
		model = new Model();
		loadSetOnClickListener();
		return view;
	}
	
	/**
	 * Metodo che aggiunge listener ai tasti
	 */
	private void loadSetOnClickListener() {
		// The inversion button sends FGColor and does not change the UI itself.
		view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressColorInvertion();
			}
		});
		// Both test buttons go through pressTest, which sends each button's tag as the test
		// number.
		view.findViewById(R.id.ib_test1).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressTest(view);
			}
		});
		view.findViewById(R.id.ib_test2).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressTest(view);
			}
		});
		// ib_x and the four arrows all share pressChangeDeviation, which picks the command from
		// the button's tag.
		view.findViewById(R.id.ib_x).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressChangeDeviation(view);
			}
		});
		view.findViewById(R.id.ib_up).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressChangeDeviation(view);
			}
		});
		view.findViewById(R.id.ib_down).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressChangeDeviation(view);
			}
		});
		view.findViewById(R.id.ib_right).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressChangeDeviation(view);
			}
		});
		view.findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				pressChangeDeviation(view);
			}
		});
	}
	
	/**
	 * Metodo che invia al device la richiesta di inversione del colore
	 */
	private void pressColorInvertion() {
		try {
			sendCommand(new FGColor());
		} catch (JSONException err) {
			Debug.error(this.getClass().getName() + ".pressColorInvertion: err: " + err.getMessage());
		}
	}
	
	/**
	 * Metodo che invia al device il test opportuno in base alla view che lo
	 * richiede.
	 * 
	 * @param view il View che ha emanato l'evento
	 */
	private void pressTest(View view) {
		// The tag must be set, because toString is called on it. It is sent unchanged as the test
		// number, so the tags on ib_test1 and ib_test2 decide which test the device selects.
		String numTest = view.getTag().toString();
		try {
			sendCommand(new Test(numTest));
		} catch (JSONException err) {
			// Only the test number is logged for a JSONException, not the exception's message.
			Debug.error(this.getClass().getName() + ".pressTest: command = "
					+ numTest);
		}
	}

	/**
	 * Metodo che invia al device il comando di spostamento
	 * in base al pulsante premuto.
	 * 
	 * @param view il View che ha emanato l'evento
	 */
	private void pressChangeDeviation(View view) {
		// Tags map to commands: up Up, down Down, reset Select, left Left, right Right. These word
		// tags differ from the numeric tags used on the Mitchel screen.
		String PPMMs = view.getTag().toString();
		try {
			if (PPMMs.equals("up"))
				sendCommand(new Up());
			else if (PPMMs.equals("down"))
				sendCommand(new Down());
			else if (PPMMs.equals("reset"))
				sendCommand(new Select());
			else if (PPMMs.equals("left"))
				sendCommand(new Left());
			else if (PPMMs.equals("right"))
				sendCommand(new Right());
			else {
				// An unknown tag is logged and nothing is sent.
				Debug.error(this.getClass().getName()
						+ ".pressChangeDeviation: tag = " + PPMMs
						+ " non riconosciuto");
			}
		} catch (JSONException err) {
			// JSON errors are logged and swallowed, so the listener never throws.
			Debug.error(this.getClass().getName()
					+ ".pressChangeDeviation: err: " + err.getMessage());
		}
	}
}
