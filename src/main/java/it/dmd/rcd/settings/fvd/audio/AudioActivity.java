/*
 * Screen for editing the beep and animation audio levels held in the Far singleton's
 * audioSettings. Button clicks go through AudioModel, which changes those shared settings in
 * place. refresh then redraws both numbers from them. Leaving asks for confirmation: confirming
 * saves the settings, and cancelling drops them by clearing audioSettings.
 */
package it.dmd.rcd.settings.fvd.audio;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.FarDeviceListener;

import org.json.JSONObject;

public class AudioActivity extends AbstractActivity implements FarDeviceListener {

	private AudioModel model = new AudioModel();

    private static final int UP = 0;
    private static final int DOWN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_audio);
        ((TextView) findViewById(R.id.title1)).setText(getString(R.string.SETUP_AUDIO_Audio_setup_top));
        ((TextView) findViewById(R.id.title2)).setText(getString(R.string.SETUP_AUDIO_Audio_setup_top2));

        refresh();
    }

	/**
	 * Update del numero mostrato
	 */
	private void refresh() {
		// Posted to the UI thread so refresh can also run from the setupHasChanged device
		// callback; a missing audioSettings shows as -1.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				((TextView)findViewById(R.id.tv_audio)).setText(String.valueOf(model.getAudioBeep()));
				((TextView)findViewById(R.id.tv_audio_animation)).setText(String.valueOf(model.getAudioAnimation()));
			}
		});
	}

    public void clickAudio(View v) {
        // The button's tag must hold an integer string, 0 for up and 1 for down; other numbers
        // change nothing but still redraw, and a non-numeric tag throws NumberFormatException.
        switch (Integer.parseInt(v.getTag().toString())) {
            case UP:
                model.clickUpBeep();
                break;
            case DOWN:
                model.clickDownBeep();
                break;
        }
        refresh();
    }

    public void clickAudioAnimation(View v) {
        switch (Integer.parseInt(v.getTag().toString())) {
            case UP:
                model.clickUpAnimation();
                break;
            case DOWN:
                model.clickDownAnimation();
                break;
        }
        refresh();
    }

	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Gestione callback monitoraggio impostazioni
	 */
	@Override
	public void setupHasChanged() {
		model.setAudioAnimation(Far.getInstance().audioSettings.audioAnimation);
		model.setAudioBeep(Far.getInstance().audioSettings.audioBeep);
		refresh();
	}
	
	public void exit (View v) {
		View.OnClickListener ok = (View view) -> {
				dismissPopupGenericTwoButton();
				Far.getInstance().audioSettings.save();
				finish();
			}; 
			
		View.OnClickListener cancel = (View view) -> {
					dismissPopupGenericTwoButton();
					// Clearing the shared settings discards the unsaved edits; afterwards the
					// model reads -1 and ignores changes.
					Far.getInstance().audioSettings = null;
					finish();
			};

		// ok and cancel are the handlers of the popup's two buttons; both close the popup before
		// finishing.
		showGenericPopupTwoButton(getString(R.string.SETUP_POPUP), 1000, 600, ok, cancel);
	}

	@Override
	public void newDataModelReceived(JSONObject response) {
		
	}
	
	@Override
	protected void refreshGUI() {
	}
}
