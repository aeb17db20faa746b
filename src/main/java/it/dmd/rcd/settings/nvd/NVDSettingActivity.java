/*
 * Drives the device settings screen for screen timeout, brightness and two calibration colours,
 * green and red, each an RGB triple. Each handler changes values through NVDSettingModel, which
 * reads and writes the shared Near.getInstance().settings object directly, then calls updateGUI to
 * repaint the controls from that object on the UI thread. Clicked views carry their meaning in
 * their tag: an integer for the timeout radio buttons, an RGB constant name for calibration steps,
 * and "+" or "-" for brightness. Values are written to storage only when the user picks the first
 * button of the exit popup, which calls save on the shared settings.
 */
package it.dmd.rcd.settings.nvd;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.NearDeviceListener;
import it.dmd.rcd.device.settings.near.AllSettings;

import org.json.JSONObject;

public class NVDSettingActivity extends AbstractActivity implements NearDeviceListener {
	/**
	 * Holds no values of its own, but building it calls AllSettings.load(); this field initializer
	 * runs before onCreate, which calls AllSettings.load() again.
	 */
	private NVDSettingModel model = new NVDSettingModel();
	private TextView percBrightness, tvPercRGreen, tvPercGGreen, tvPercBGreen, tvPercRRed, tvPercGRed, tvPercBRed;

	/**
	 * Names must equal the tags of the calibration buttons exactly, because greenCalibration and
	 * redCalibration look them up with valueOf, and a tag with no matching constant throws
	 * IllegalArgumentException.
	 */
	private enum RGB {
		Rmeno,
		Rpiu,
		Gmeno,
		Gpiu,
		Bmeno,
		Bpiu
	}

	private RadioButton radioBtn5, radioBtn10, radioBtn20, radioBtn30, radioBtn60, radioBtn180;
	private CheckBox checkBoxAutoBrightness;
	private TextView tvRedPreview;
	private TextView tvGreenPreview;
	private EditText etRGreen;
	private EditText etGGreen;
	private EditText etBGreen;
	private EditText etRRed;
	private EditText etGRed;
	private EditText etBRed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initResources, otherwise findViewById returns null there
		// and attaching the listeners throws.
		setContentView(R.layout.setting_nvd);

		initResources();

		// The controls are not filled here; updateGUI first runs when setupHasChanged fires or the
		// user changes a value.
		AllSettings.load();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initResources() {
		radioBtn5 = findViewById(R.id.radio_btn_5);
		radioBtn10 = findViewById(R.id.radio_btn_10);
		radioBtn20 = findViewById(R.id.radio_btn_20);
		radioBtn30 = findViewById(R.id.radio_btn_30);
		radioBtn60 = findViewById(R.id.radio_btn_60);
		radioBtn180 = findViewById(R.id.radio_btn_180);

		// Gathered so that one loop can give all six buttons the same listener.
		RadioButton rb[] = {radioBtn5, radioBtn10, radioBtn20, radioBtn30, radioBtn60, radioBtn180};

		percBrightness = findViewById(R.id.text_perc_luminosita_nvd);
		checkBoxAutoBrightness = findViewById(R.id.checkBox_lum_auto);

		tvPercRGreen = findViewById(R.id.text_perc_red);
		tvPercGGreen = findViewById(R.id.text_perc_green);
		tvPercBGreen = findViewById(R.id.text_perc_blue);
		tvPercRRed = findViewById(R.id.text_perc_red_dx);
		tvPercGRed = findViewById(R.id.text_perc_green_dx);
		tvPercBRed = findViewById(R.id.text_perc_blue_dx);
		tvGreenPreview = findViewById(R.id.quadrato_green_2);
		tvRedPreview = findViewById(R.id.quadrato_red_2);
		etRGreen = findViewById(R.id.editText_R_green);
		etGGreen = findViewById(R.id.editText_G_green);
		etBGreen = findViewById(R.id.editText_B_green);
		etRRed = findViewById(R.id.editText_R_red);
		etGRed = findViewById(R.id.editText_G_red);
		etBRed = findViewById(R.id.editText_B_red);

		for (int i = 0; i < rb.length; i++) {
			rb[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag must be an integer string; anything else makes parseInt throw
					// NumberFormatException.
					int value = Integer.parseInt(v.getTag().toString());

					// Tags 1 and 3 count hours and tags 5 to 30 count minutes, both converted to
					// milliseconds: tag 3 gives 3 * 60 * 60000 = 10800000 and tag 20 gives
					// 1200000. Any other tag stores 300000, the same value as the 5 minute case.
					switch (value) {
						case 1:
						case 3:
							model.setTimeoutScreen(value * 60 * 60000);  //ore
							break;
						case 5:
						case 10:
						case 20:
						case 30:
							model.setTimeoutScreen(value * 60000); //minuti
							break;
						default:
							model.setTimeoutScreen(300000);  //minuti
					}
				}
			});
		}

		checkBoxAutoBrightness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles from the model's current value, not from the checkbox state; updateGUI
				// then sets the checkbox to match the model.
				model.setBrightnessAuto(!model.isBrightnessAuto());
				updateGUI();
			}
		});
	}

	@Override
	public void setupHasChanged() {
		// Called through NearDeviceListener when the settings change, so the screen re-reads every
		// value from the model.
		updateGUI();
	}

	@Override
	public void newDataModelReceived(JSONObject dataModel) {
	}

	@Override
	protected void refreshGUI() {

	}

	/**
	 * Aggiorna i dati in GUI con quelli del modello
	 */
	private void updateGUI() {
		// Posted with runOnUiThread so updateGUI can be called from any thread, including listener
		// callbacks; Android views may only be changed on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				checkBoxAutoBrightness.setChecked(model.isBrightnessAuto());
				percBrightness.setText(String.valueOf(model.getBrightnessPerc()));

				// Maps the stored milliseconds back to a radio button; a value with no matching
				// button falls back to checking the 5 minute button, without changing the model.
				switch (model.getTimeoutScreen()) {
					case 300000: //5min
						radioBtn5.setChecked(true);
						break;
					case 600000: //10min
						radioBtn10.setChecked(true);
						break;
					case 1200000: //20min
						radioBtn20.setChecked(true);
						break;
					case 1800000: //30min
						radioBtn30.setChecked(true);
						break;
					case 3600000:  //60min
						radioBtn60.setChecked(true);
						break;
					case 10800000: //3h  180min
						radioBtn180.setChecked(true);
						break;
					default:
						radioBtn5.setChecked(true);
						break;
				}

				// Converto valori RGB da scala 255 a scala 100
				int rGreen = 0, gGreen = 0, bGreen = 0, rRed = 0, gRed = 0, bRed = 0;
				// Integer division truncates: a channel of 128 gives 12800 / 255 = 50, and 255
				// gives 100.
				rGreen = model.getGreenR() * 100 / 255;
				gGreen = model.getGreenG() * 100 / 255;
				bGreen = model.getGreenB() * 100 / 255;
				rRed = model.getRedR() * 100 / 255;
				gRed = model.getRedG() * 100 / 255;
				bRed = model.getRedB() * 100 / 255;

				// Aggiorno label %
				tvPercRGreen.setText(String.valueOf(rGreen));
				tvPercGGreen.setText(String.valueOf(gGreen));
				tvPercBGreen.setText(String.valueOf(bGreen));
				tvPercRRed.setText(String.valueOf(rRed));
				tvPercGRed.setText(String.valueOf(gRed));
				tvPercBRed.setText(String.valueOf(bRed));

				// Aggiorno label quadrati preview
				tvRedPreview.setBackgroundColor(Color.rgb(model.getRedR(),
						model.getRedG(),
						model.getRedB()));

				// Color.rgb expects each channel in 0 to 255; the calibration steps and
				// setGreen/setRed keep values in that range as long as they start inside it.
				tvGreenPreview.setBackgroundColor(Color.rgb(model.getGreenR(),
						model.getGreenG(),
						model.getGreenB()));

				// Aggiorno textbox RGB
				etRGreen.setText(String.valueOf(model.getGreenR()));
				// Rewriting the text boxes discards anything typed but not yet applied with
				// setGreen or setRed.
				etGGreen.setText(String.valueOf(model.getGreenG()));
				etBGreen.setText(String.valueOf(model.getGreenB()));
				etRRed.setText(String.valueOf(model.getRedR()));
				etGRed.setText(String.valueOf(model.getRedG()));
				etBRed.setText(String.valueOf(model.getRedB()));

				// Abilito/disabilito controllo luminosità
				if (model.isBrightnessAuto()) {
					((Button) findViewById(R.id.btn_meno_luminosita)).setEnabled(false);
					((Button) findViewById(R.id.btn_piu_luminosita)).setEnabled(false);

					((Button) findViewById(R.id.btn_meno_luminosita)).setBackgroundResource(R.drawable.button_rounded_border_black_bg_gray);
					((Button) findViewById(R.id.btn_piu_luminosita)).setBackgroundResource(R.drawable.button_rounded_border_black_bg_gray);

				} else {

					((Button) findViewById(R.id.btn_meno_luminosita)).setEnabled(true);
					((Button) findViewById(R.id.btn_piu_luminosita)).setEnabled(true);

					((Button) findViewById(R.id.btn_meno_luminosita)).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
					((Button) findViewById(R.id.btn_piu_luminosita)).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
				}
			}
		});
	}

	/**
	 * Aggiorno il modello in base al bottone premuto per cambiare i valori di colore
	 */
	public void greenCalibration(View v) {
		// Each click moves one channel by exactly 1, and these checks against 0 and 255 are the
		// only bounds, since the model's step setters do not clamp. Example: with green R at 255,
		// an Rpiu click leaves it at 255 and only repaints.
		RGB colore = RGB.valueOf(v.getTag().toString());

		switch (colore) {
			case Rpiu:
				if (model.getGreenR() != 255) {
					model.setR_Green("+");
				}
				break;
			case Rmeno:
				if (model.getGreenR() != 0) {
					model.setR_Green("-");
				}
				break;
			case Gpiu:
				if (model.getGreenG() != 255) {
					model.setG_Green("+");
				}
				break;
			case Gmeno:
				if (model.getGreenG() != 0) {
					model.setG_Green("-");
				}
				break;
			case Bpiu:
				if (model.getGreenB() != 255) {
					model.setB_Green("+");
				}
				break;
			case Bmeno:
				if (model.getGreenB() != 0) {
					model.setB_Green("-");
				}
				break;
		}
		updateGUI();
	}

	/**
	 * Aggiorno il modello in base al bottone premuto per cambiare i valori di colore
	 */
	public void redCalibration(View v) {
		// Same stepping and bounds as greenCalibration, applied to the red triple.
		RGB colore = RGB.valueOf(v.getTag().toString());

		switch (colore) {
			case Rpiu:
				if (model.getRedR() != 255) {
					model.setR_Red("+");
				}
				break;
			case Rmeno:
				if (model.getRedR() != 0) {
					model.setR_Red("-");
				}
				break;
			case Gpiu:
				if (model.getRedG() != 255) {
					model.setG_Red("+");
				}
				break;
			case Gmeno:
				if (model.getRedG() != 0) {
					model.setG_Red("-");
				}
				break;
			case Bpiu:
				if (model.getRedB() != 255) {
					model.setB_Red("+");
				}
				break;
			case Bmeno:
				if (model.getRedB() != 0) {
					model.setB_Red("-");
				}
				break;
		}
		updateGUI();
	}

	/**
	 * Setto il colore verde passato dalla textbox
	 */
	public void setGreen(View v) {
		try {
			// An empty or non-numeric field throws NumberFormatException and lands in the catch,
			// so the model changes only when all three fields are integers from 0 to 255. Example:
			// "300" in any field shows the toast and leaves green unchanged.
			if (Integer.parseInt(etRGreen.getText().toString()) >= 0 && Integer.parseInt(etRGreen.getText().toString()) <= 255 &&
					Integer.parseInt(etGGreen.getText().toString()) >= 0 && Integer.parseInt(etGGreen.getText().toString()) <= 255 &&
					Integer.parseInt(etBGreen.getText().toString()) >= 0 && Integer.parseInt(etBGreen.getText().toString()) <= 255) {
				int r, g, b;
				r = Integer.parseInt(etRGreen.getText().toString());
				g = Integer.parseInt(etGGreen.getText().toString());
				b = Integer.parseInt(etBGreen.getText().toString());

				model.setGreen(r, g, b);
				updateGUI();

			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.WrongValueRGB), Toast.LENGTH_SHORT).show();
			}
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), getString(R.string.WrongValueRGB), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Setto il colore rosso passato dalla textbox
	 */
	public void setRed(View v) {
		try {
			// Same validation as setGreen, for the red text boxes; both kinds of failure show the
			// same toast.
			if (Integer.parseInt(etRRed.getText().toString()) >= 0 && Integer.parseInt(etRRed.getText().toString()) <= 255 &&
					Integer.parseInt(etGRed.getText().toString()) >= 0 && Integer.parseInt(etGRed.getText().toString()) <= 255 &&
					Integer.parseInt(etBRed.getText().toString()) >= 0 && Integer.parseInt(etBRed.getText().toString()) <= 255) {
				int r, g, b;
				r = Integer.parseInt(etRRed.getText().toString());
				g = Integer.parseInt(etGRed.getText().toString());
				b = Integer.parseInt(etBRed.getText().toString());

				model.setRed(r, g, b);
				updateGUI();

			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.WrongValueRGB), Toast.LENGTH_SHORT).show();
			}
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), getString(R.string.WrongValueRGB), Toast.LENGTH_SHORT).show();
		}
	}

	public void increaseDecreaseBrightness(View v) {
		// Tags other than "+" or "-" change nothing but still trigger a repaint.
		if (v.getTag().toString().equals("+")) {
			model.increaseBrightness();
		} else if (v.getTag().toString().equals("-")) {
			model.decreaseBrightness();
		}

		updateGUI();
	}

	public void sendConfigureWifiNetworkToNVD(View v) {
		// Only forwards to the shared settings object; no model value or control on this screen
		// changes.
		Near.getInstance().settings.setWifi();
	}

	public void exit(View v) {
		View.OnClickListener nobutton, yesbutton;

		// Saving happens only on this path. The other button closes without calling save, but the
		// edits stay in the shared settings object because the model wrote them there directly.
		yesbutton = v1 -> {
			dismissPopupGenericTwoButton();
			Near.getInstance().settings.save();
			finish();
		};

		nobutton = v12 -> {
			dismissPopupGenericTwoButton();
			finish();
		};

		showGenericPopupTwoButton(getString(R.string.SETUP_POPUP), 1000, 600, yesbutton, nobutton);
	}
}
