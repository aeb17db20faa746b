/*
 * Edits the letter rows of three chart tests, Snellen, Sloan and Numbers, which live in the shared
 * Far tablesSettings and are reached through TablesModel. The screen has 30 label and field rows.
 * refresh fills the labels from the scale list and the fields from the selected test's values, and
 * it runs whenever the device listener reports setupHasChanged. Each field filters typing against
 * currentBlockChar, the allowed set for the selected test, and the Done key writes every row back
 * to the model. The exit popup either saves the settings or drops them.
 */
package it.dmd.rcd.settings.fvd.tables;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.FarDeviceListener;
import it.dmd.rcd.device.settings.far.Tables;

import org.json.JSONObject;

public class TablesActivity extends AbstractActivity implements FarDeviceListener {

	/**
	 * Parallel arrays where index i is one row: its VA label and its editable letter string.
	 * initResource fills both, and they must be filled before refresh runs.
	 */
	private TextView[] labelVa = new TextView[30];
	private EditText[] editTextValue = new EditText[30];

	private ImageButton btnEnable;
	private Button btnSnellen;
	private Button btnSloan;
	private Button btnNumbers;

	private Context context;
	/**
	 * Letters the text watcher accepts. An unknown test tag sets it to empty, and then every typed
	 * character is removed.
	 */
	private String currentBlockChar = "";

	private TablesModel model = new TablesModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_tables);
		context = this;

		TextView title1 = findViewById(R.id.title1);
		title1.setText(getString(R.string.SETUP_TABLES_Tables_setup_top));

		TextView title2 = findViewById(R.id.title2);
		title2.setText(getString(R.string.SETUP_TABLES_Tables_setup_top2));

		// Must run before anything calls refresh, since refresh writes into labelVa and
		// editTextValue.
		initResource();

		Tables.load();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initResource() {
		// Views are looked up by name, tv_tables0 to tv_tables29 and et_tables0 to et_tables29, so
		// the layout must define all 60 ids.
		int[] tables_txt = new int[30];

		for (int i = 0; i < 30; i++) {
			tables_txt[i] = getResources().getIdentifier("tv_tables" + String.valueOf(i), "id", getPackageName());
		}
		int[] tables_et = new int[30];

		for (int i = 0; i < 30; i++) {
			tables_et[i] = getResources().getIdentifier("et_tables" + String.valueOf(i), "id", getPackageName());
		}

		for (int i = 0; i < 30; i++) {
			labelVa[i] = (TextView) findViewById(tables_txt[i]);
			editTextValue[i] = (EditText) findViewById(tables_et[i]);

			// Each field gets its own watcher and Done listener bound to that field. It is
			// single-line so the keyboard offers the Done action.
			editTextValue[i].addTextChangedListener(new GenericTextWatcher(editTextValue[i]));
			editTextValue[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
			editTextValue[i].setSingleLine(true);
			editTextValue[i].setOnEditorActionListener(new DoneButtonListener(editTextValue[i]));

		}

		btnSnellen = (Button) findViewById(R.id.btn_snellen);
		btnSloan = (Button) findViewById(R.id.btn_sloan);
		btnNumbers = (Button) findViewById(R.id.btn_numbers);

		btnEnable = (ImageButton) findViewById(R.id.ib_enable);

		// Starts with Snellen highlighted and its character set until refresh applies the stored
		// testSelected.
		btnSnellen.setBackgroundResource(R.drawable.button_rounded_border_black_bg_blue);
		btnSnellen.setTextColor(Color.WHITE);

		currentBlockChar = model.getBlockCharacterSetSnellen();

	}

	@Override
	public void setupHasChanged() {
		refresh();
	}

	private void refresh() {
		// runOnUiThread runs the block at once on the UI thread and posts it otherwise, so
		// setupHasChanged can be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				setText();
				setVaLabelText();
				setInvisibleItem();

				if (model.getEnabledTestSelected()) {
					btnEnable.setImageResource(R.drawable.yes);
				} else {
					btnEnable.setImageResource(R.drawable.no);
				}

			}
		});
	}

	private void setInvisibleItem() {
		// Hides the rows past the label count; for example, 12 labels hide rows 12 to 29. A label
		// list of length 0, 1, or 30 or more hides nothing, and no row is made visible again here.
		if (model.getScaleVaLabel().length > 1 && model.getScaleVaLabel().length < labelVa.length) {
			for (int i = model.getScaleVaLabel().length; i < labelVa.length; i++) {
				labelVa[i].setVisibility(View.INVISIBLE);
				editTextValue[i].setVisibility(View.INVISIBLE);
			}

		}
	}

	private void setVaLabelText() {
		// Labels are written only when there are at least two.
		if (model.getScaleVaLabel().length > 1) {
			for (int i = 0; i < model.getScaleVaLabel().length; i++) {
				labelVa[i].setText(model.getScaleVaLabel()[i]);
			}
		}
	}

	private void setText() {
		// Stays empty for an unknown testSelected, so no field is written, no button is
		// highlighted and currentBlockChar keeps its last value.
		String[] strings = new String[] {};
		switch (model.getTestSelected()) {
		case TablesModel.SNELLEN:
			strings = model.getSnellenValues();
			currentBlockChar = model.getBlockCharacterSetSnellen();
			highlightTestButton(btnSnellen);
			break;
		case TablesModel.SLOAN:
			strings = model.getSloanValues();
			currentBlockChar = model.getBlockCharacterSetSloan();
			highlightTestButton(btnSloan);
			break;
		case TablesModel.NUMBERS:
			strings = model.getNumbersValues();
			currentBlockChar = model.getBlockCharacterSetNumbers();
			highlightTestButton(btnNumbers);
			break;
		}

		if (strings.length > 1) {
			for (int i = 0; i < strings.length; i++) {
				// Each setText passes through the field's watcher. The watcher trims the value
				// from the end until its last character is allowed and it has at most 5
				// characters.
				editTextValue[i].setText(strings[i]);
			}
		}
	}

	/**
	 * All three buttons are reset first, then the selected one is highlighted.
	 */
	private void highlightTestButton(Button selected) {
		btnNumbers.setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
		btnSloan.setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
		btnSnellen.setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);

		btnNumbers.setTextColor(Color.BLACK);
		btnSloan.setTextColor(Color.BLACK);
		btnSnellen.setTextColor(Color.BLACK);

		selected.setBackgroundResource(R.drawable.button_rounded_border_black_bg_blue);
		selected.setTextColor(Color.WHITE);
	}

	public void clickButtonTest(View v) {
		// The tag must be the test number as text, matching the TablesModel constants 0, 1 or 2.
		// It is stored first so that refresh reloads that test's values.
		model.setTestSelected(Integer.parseInt(v.getTag().toString().trim()));

		highlightTestButton((Button) v);

		switch (Integer.parseInt(v.getTag().toString().trim())) {
		case TablesModel.SNELLEN:
			currentBlockChar = model.getBlockCharacterSetSnellen();
			break;
		case TablesModel.SLOAN:
			currentBlockChar = model.getBlockCharacterSetSloan();
			break;
		case TablesModel.NUMBERS:
			currentBlockChar = model.getBlockCharacterSetNumbers();
			break;
		default:
			currentBlockChar = "";
			break;
		}
		refresh();

	}

	public void clickEnableDisable(View v) {
		// Toggles only the selected test's flag and updates the icon directly instead of calling
		// refresh, so field contents are not reloaded.
		switch (model.getTestSelected()) {
		case TablesModel.SNELLEN:
			model.setSnellenEnabled(!model.isSnellenEnabled());
			break;
		case TablesModel.SLOAN:
			model.setSloanEnabled(!model.isSloanEnabled());
			break;
		case TablesModel.NUMBERS:
			model.setNumbersEnabled(!model.isNumbersEnabled());
			break;
		}
		if (model.getEnabledTestSelected()) {
			btnEnable.setImageResource(R.drawable.yes);
		} else {
			btnEnable.setImageResource(R.drawable.no);
		}
	}

	/**
	 * Filters each edit by looking only at the last character of the field.
	 */
	private class GenericTextWatcher implements TextWatcher {

		private EditText editText;

		private GenericTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			int length = editable.length();

			if (length > 0) {
				String data = "";
				boolean flagInsertData = true;
				// A lowercase letter in the set, with length up to 5, is replaced by its uppercase
				// form, and any other rejected character is cut off. For example, with Snellen and
				// 'AB', typing 'c' gives 'ABC', while typing '1' or a sixth letter leaves the text
				// without it.
				char lastData = editable.charAt(length - 1);

				if (Character.isLowerCase(lastData)) {

					lastData = Character.toUpperCase(lastData);
					if (currentBlockChar.contains(String.valueOf(lastData)) && length <= 5) {
						data = editable.toString().substring(0, (length - 1));
						data += lastData;
					}else{
						data = editable.toString().substring(0, (length - 1));						
					}
				} else {
					if (currentBlockChar.contains(String.valueOf(lastData)) && length <= 5) {
						// Already valid, so there is no setText, and this is what ends the
						// re-entry below.
						flagInsertData = false;
					}else{
						data = editable.toString().substring(0, (length - 1));
					}
					
				}

				if (flagInsertData) {
					// setText re-enters this watcher with the new text. Each pass either accepts
					// the text or removes one character, so the chain ends at the latest on empty
					// text.
					editText.setText(data);
					int tempLength = editText.getText().length();

					if (length > 0) {
						// setText resets the caret, so it is moved back to the end.
						editText.setSelection(tempLength);
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	public void exit(View v) {
		OnClickListener positiveButton = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupGenericTwoButton();
				Far.getInstance().tablesSettings.save();
				finish();
			}
		};
		OnClickListener negativeButton = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupGenericTwoButton();
				// Drops the shared settings object instead of saving. TablesModel dereferences it
				// on every call, so no model method may run after this.
				Far.getInstance().tablesSettings = null;
				finish();
			}
		};
		showGenericPopupTwoButton(getString(R.string.SETUP_POPUP), 1000, 600, positiveButton, negativeButton);

	}

	private class DoneButtonListener implements OnEditorActionListener {
		private EditText editText;

		private DoneButtonListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				String[] strings = new String[] {};
				// Only the Done action is handled. A field shorter than 5 characters is reset to a
				// default 5-letter string from the selected test's set, a toast is shown, and
				// nothing reaches the model.
				boolean flagNotMore5Char = editText.getText().length() < 5;
				
				switch (model.getTestSelected()) {
				case TablesModel.SNELLEN:
					// The model getters return the stored field, so strings is the stored array
					// itself and the loop below overwrites it in place before it is set back.
					strings = model.getSnellenValues();
					if(flagNotMore5Char){
						editText.setText("ABCDE");
					}
					break;
				case TablesModel.SLOAN:
					strings = model.getSloanValues();
					if(flagNotMore5Char){
						editText.setText("CDHKN");
					}
					break;
				case TablesModel.NUMBERS:
					strings = model.getNumbersValues();
					if(flagNotMore5Char){
						editText.setText("02345");
					}
					break;
				}
				
				
				if(flagNotMore5Char){
					Toast toast = Toast.makeText(context, "You have to insert 5 characters!", Toast.LENGTH_LONG);
					toast.show();
				}else{
					// Copies as many rows as the stored array has, reading every field's current
					// text and not only the field that sent Done.
					for (int i = 0; i < strings.length; i++) {
						strings[i] = editTextValue[i].getText().toString();
					}
					
					switch (model.getTestSelected()) {
					case TablesModel.SNELLEN:
						model.setSnellenValues(strings);
						break;
					case TablesModel.SLOAN:
						model.setSloanValues(strings);
						break;
					case TablesModel.NUMBERS:
						model.setNumbersValues(strings);
						break;
					}
				}

			}
			// Returning false leaves the event unconsumed, so the keyboard's own Done handling
			// still runs.
			return false;
		}
	}

	@Override
	public void newDataModelReceived(JSONObject dataModel) {
	}

	@Override
	protected void refreshGUI() {
	}

}
