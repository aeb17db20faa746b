/*
 * Lets the user adjust two stored RGB colour triples, one labelled green and one labelled red,
 * held in the shared ColorManager instance. Click handlers wired by view tags either nudge one
 * channel by one within 0..255, or validate the typed values and copy one group's three values
 * into the store. Every path ends in refreshRGLayout, which reloads every edit field, percentage
 * label and preview swatch from the store. Views are looked up once in onCreate, before the first
 * refresh, because the refresh uses all of them.
 */
package it.dmd.rcd.settings.device;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.util.ColorManager;

import org.json.JSONObject;

public class DeviceSettingRGBActivity extends AbstractActivity {

	/**
	 * Percentage labels: the first three show the green triple's channels, and the last three show
	 * the red triple's.
	 */
	private TextView tvPercRGreen, tvPercGGreen, tvPercBGreen, tvPercRRed,
			tvPercGRed, tvPercBRed;

	private TextView tvRedPreview, tvGreenPreview;

	/**
	 * Edit fields holding the raw 0..255 channel values; setRGB reads them, and each refresh
	 * overwrites them with the stored values.
	 */
	private EditText etRGreen, etGGreen, etBGreen, etRRed, etGRed, etBRed;

	/**
	 * Constant names must match the view tag strings exactly, because the calibration handlers
	 * resolve tags with valueOf; a tag that matches no constant throws IllegalArgumentException.
	 */
	private enum RGB {

		Rmeno, Rpiu, Gmeno, Gpiu, Bmeno, Bpiu

	}

	/**
	 * Incoming data and setup changes are ignored here, so both callbacks are empty.
	 */
	@Override
	public void newDataModelReceived(JSONObject message) {
		// none action
	}

	@Override
	public void setupHasChanged() {
		// none action
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_rgb);
		// Must come before refreshRGLayout, which calls setText and setBackgroundColor on every
		// looked-up view.
		initLayoutResources();
		refreshRGLayout();
	}

	private void initLayoutResources() {
		// The plain ids feed the green group and the _dx ids feed the red group; swapping them
		// would show each triple under the other's labels.
		this.tvPercRGreen = (TextView) findViewById(R.id.text_perc_red);
		this.tvPercGGreen = (TextView) findViewById(R.id.text_perc_green);
		this.tvPercBGreen = (TextView) findViewById(R.id.text_perc_blue);
		this.tvPercRRed = (TextView) findViewById(R.id.text_perc_red_dx);
		this.tvPercGRed = (TextView) findViewById(R.id.text_perc_green_dx);
		this.tvPercBRed = (TextView) findViewById(R.id.text_perc_blue_dx);
		this.tvGreenPreview = (TextView) findViewById(R.id.quadrato_green_2);
		this.tvRedPreview = (TextView) findViewById(R.id.quadrato_red_2);

		this.etRGreen = (EditText) findViewById(R.id.editText_R_green);
		this.etGGreen = (EditText) findViewById(R.id.editText_G_green);
		this.etBGreen = (EditText) findViewById(R.id.editText_B_green);
		this.etRRed = (EditText) findViewById(R.id.editText_R_red);
		this.etGRed = (EditText) findViewById(R.id.editText_G_red);
		this.etBRed = (EditText) findViewById(R.id.editText_B_red);

	}

	private void refreshRGLayout() {
		int rPercGreen, gPercGreen, bPercGreen, rPercRed, gPercRed, bPercRed;
		// Integer division truncates: a stored 128 gives 12800 / 255 = 50, and 255 gives exactly
		// 100.
		rPercGreen = (ColorManager.getTheIstance().getR_green()) * 100 / 255;
		gPercGreen = (ColorManager.getTheIstance().getG_green()) * 100 / 255;
		bPercGreen = (ColorManager.getTheIstance().getB_green()) * 100 / 255;
		rPercRed = (ColorManager.getTheIstance().getR_red()) * 100 / 255;
		gPercRed = (ColorManager.getTheIstance().getG_red()) * 100 / 255;
		bPercRed = (ColorManager.getTheIstance().getB_red()) * 100 / 255;
		this.tvPercRGreen.setText(String.valueOf(rPercGreen));
		this.tvPercGGreen.setText(String.valueOf(gPercGreen));
		this.tvPercBGreen.setText(String.valueOf(bPercGreen));
		this.tvPercRRed.setText(String.valueOf(rPercRed));
		this.tvPercGRed.setText(String.valueOf(gPercRed));
		this.tvPercBRed.setText(String.valueOf(bPercRed));
		// Color.rgb packs the three stored channels with full alpha, so each swatch previews its
		// triple as stored.
		this.tvRedPreview
				.setBackgroundColor(Color.rgb(ColorManager.getTheIstance()
						.getR_red(), ColorManager.getTheIstance().getG_red(),
						ColorManager.getTheIstance().getB_red()));
		this.tvGreenPreview.setBackgroundColor(Color.rgb(ColorManager
				.getTheIstance().getR_green(), ColorManager.getTheIstance()
				.getG_green(), ColorManager.getTheIstance().getB_green()));
		// Writes the stored values back into the fields, discarding anything typed but not yet
		// applied with setRGB.
		this.etRGreen.setText(String.valueOf(ColorManager.getTheIstance()
				.getR_green()));
		this.etGGreen.setText(String.valueOf(ColorManager.getTheIstance()
				.getG_green()));
		this.etBGreen.setText(String.valueOf(ColorManager.getTheIstance()
				.getB_green()));
		this.etRRed.setText(String.valueOf(ColorManager.getTheIstance()
				.getR_red()));
		this.etGRed.setText(String.valueOf(ColorManager.getTheIstance()
				.getG_red()));
		this.etBRed.setText(String.valueOf(ColorManager.getTheIstance()
				.getB_red()));
	}

	public void greenCalibration(View view) {
		// The tag names one channel and a direction; for example, a tag of Gpiu steps the green
		// triple's G channel up by one.
		RGB rgb = RGB.valueOf(view.getTag().toString());
		switch (rgb) {
		case Rpiu:
			// The step is skipped at the bound, so a channel at 255 stays 255 instead of reaching
			// 256, and one at 0 stays 0. The new value goes to the setter as a decimal string.
			if (ColorManager.getTheIstance().getR_green() != 255)
				ColorManager.getTheIstance().setR_green(
						String.valueOf((ColorManager.getTheIstance()
								.getR_green() + 1)));
			break;
		case Rmeno:
			if (ColorManager.getTheIstance().getR_green() != 0)
				ColorManager.getTheIstance().setR_green(
						String.valueOf((ColorManager.getTheIstance()
								.getR_green() - 1)));
			break;
		case Gpiu:
			if (ColorManager.getTheIstance().getG_green() != 255)
				ColorManager.getTheIstance().setG_green(
						String.valueOf((ColorManager.getTheIstance()
								.getG_green() + 1)));
			break;
		case Gmeno:
			if (ColorManager.getTheIstance().getG_green() != 0)
				ColorManager.getTheIstance().setG_green(
						String.valueOf((ColorManager.getTheIstance()
								.getG_green() - 1)));
			break;
		case Bpiu:
			if (ColorManager.getTheIstance().getB_green() != 255)
				ColorManager.getTheIstance().setB_green(
						String.valueOf((ColorManager.getTheIstance()
								.getB_green() + 1)));
			break;
		case Bmeno:
			if (ColorManager.getTheIstance().getB_green() != 0)
				ColorManager.getTheIstance().setB_green(
						String.valueOf((ColorManager.getTheIstance()
								.getB_green() - 1)));
			break;
		}
		// Runs even when no step was taken, so the views always match the store after a click.
		refreshRGLayout();
	}

	/**
	 * Same tag lookup, stepping and 0..255 bounds as greenCalibration, applied to the red triple.
	 */
	public void redCalibration(View view) {

		RGB rgb = RGB.valueOf(view.getTag().toString());
		switch (rgb) {
		case Rpiu:
			if (ColorManager.getTheIstance().getR_red() != 255)
				ColorManager.getTheIstance().setR_red(
						String.valueOf((ColorManager.getTheIstance().getR_red() + 1)));
			break;
		case Rmeno:
			if (ColorManager.getTheIstance().getR_red() != 0)
				ColorManager.getTheIstance().setR_red(
						String.valueOf((ColorManager.getTheIstance().getR_red() - 1)));
			break;
		case Gpiu:
			if (ColorManager.getTheIstance().getG_red() != 255)
				ColorManager.getTheIstance().setG_red(
						String.valueOf((ColorManager.getTheIstance().getG_red() + 1)));
			break;
		case Gmeno:
			if (ColorManager.getTheIstance().getG_red() != 0)
				ColorManager.getTheIstance().setG_red(
						String.valueOf((ColorManager.getTheIstance().getG_red() - 1)));
			break;
		case Bpiu:
			if (ColorManager.getTheIstance().getB_red() != 255)
				ColorManager.getTheIstance().setB_red(
						String.valueOf((ColorManager.getTheIstance().getB_red() + 1)));
			break;
		case Bmeno:
			if (ColorManager.getTheIstance().getB_red() != 0)
				ColorManager.getTheIstance().setB_red(
						String.valueOf((ColorManager.getTheIstance().getB_red() - 1)));
			break;
		}
		refreshRGLayout();

	}

	public void setRGB(View view) {
		// Only the exact tag "green" selects the green group; any other tag saves the red group.
		String green = view.getTag().toString();
		String r_cur, g_cur, b_cur;
		// Validation covers all six fields, so an invalid value in the red group also blocks
		// saving the green group, and the reverse.
		if (isValidColor()) {
			if (green.equals("green")) {
				// Values are trimmed before storing. Validation parses the untrimmed text, so text
				// with surrounding spaces has already been rejected by this point.
				r_cur = this.etRGreen.getText().toString().trim();
				g_cur = this.etGGreen.getText().toString().trim();
				b_cur = this.etBGreen.getText().toString().trim();
				ColorManager.getTheIstance().setR_green(r_cur);
				ColorManager.getTheIstance().setG_green(g_cur);
				ColorManager.getTheIstance().setB_green(b_cur);
				Toast.makeText(getApplicationContext(),
						getString(R.string.RgbSet) + "Green",
						Toast.LENGTH_SHORT).show();
			} else {
				r_cur = this.etRRed.getText().toString().trim();
				g_cur = this.etGRed.getText().toString().trim();
				b_cur = this.etBRed.getText().toString().trim();
				ColorManager.getTheIstance().setR_red(r_cur);
				ColorManager.getTheIstance().setG_red(g_cur);
				ColorManager.getTheIstance().setB_red(b_cur);
				Toast.makeText(getApplicationContext(),
						getString(R.string.RgbSet) + "Red",
						Toast.LENGTH_SHORT).show();
			}
			// Reloads the views from the store, so the fields show the values the store now holds.
			refreshRGLayout();
		} else
			Toast.makeText(getApplicationContext(),
					getString(R.string.WrongValueRGB), Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * Returns true only if all six fields parse as decimal integers in 0..255. Empty or
	 * non-numeric text makes parseInt throw, which yields false; for example, "300" parses but
	 * exceeds 255, so it also gives false.
	 */
	private boolean isValidColor() {

		try {
			if (Integer.parseInt(this.etRGreen.getText().toString()) < 0
					|| Integer.parseInt(this.etRGreen.getText().toString()) > 255)
				return false;
			if (Integer.parseInt(this.etGGreen.getText().toString()) < 0
					|| Integer.parseInt(this.etGGreen.getText().toString()) > 255)
				return false;
			if (Integer.parseInt(this.etBGreen.getText().toString()) < 0
					|| Integer.parseInt(this.etBGreen.getText().toString()) > 255)
				return false;
			if (Integer.parseInt(this.etRRed.getText().toString()) < 0
					|| Integer.parseInt(this.etRRed.getText().toString()) > 255)
				return false;
			if (Integer.parseInt(this.etGRed.getText().toString()) < 0
					|| Integer.parseInt(this.etGRed.getText().toString()) > 255)
				return false;
			if (Integer.parseInt(this.etBRed.getText().toString()) < 0
					|| Integer.parseInt(this.etBRed.getText().toString()) > 255)
				return false;

			return true;
		} catch (NumberFormatException e) {
			return false;
		}

	}

	@Override
	protected void refreshGUI() {
	}

	/**
	 * Click handler that closes the screen; typed values not applied with setRGB are not stored.
	 */
	public void exit(View v) {
		this.finish();
	}
}
