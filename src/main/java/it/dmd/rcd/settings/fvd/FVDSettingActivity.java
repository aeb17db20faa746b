/*
 * Menu screen that opens one of seven FVD setting screens, chosen by the clicked view's numeric
 * tag. launchSetting maps the tag through the integer constants to a target activity and starts
 * it. A tag that matches none of the constants leaves no intent, and a toast is shown instead.
 */
package it.dmd.rcd.settings.fvd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.settings.fvd.audio.AudioActivity;
import it.dmd.rcd.settings.fvd.examination.ExaminationActivity;
import it.dmd.rcd.settings.fvd.powersupply.PowerSupplyActivity;
import it.dmd.rcd.settings.fvd.preferences.PreferencesActivity;
import it.dmd.rcd.settings.fvd.redgreen.RedGreenActivity;
import it.dmd.rcd.settings.fvd.tables.TablesActivity;
import it.dmd.rcd.settings.fvd.vascale.ScaleVaActivity;

import org.json.JSONObject;

public class FVDSettingActivity extends AbstractActivity {
	
	/**
	 * Each value must equal the numeric tag on the view that opens that screen.
	 */
	public final static int PREFERENCES = 0;
	public final static int SCALE_VA = 1;
	public final static int TABLES = 2;
	public final static int RED_GREEN = 3;
	public final static int POWER_SUPPLY = 4;
	public final static int AUDIO = 5;
	public final static int EXAMINATION = 6;	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_fvd);
	}

	@Override
	public void newDataModelReceived(JSONObject message) {
	}

	@Override
	public void setupHasChanged() {
	}
	
	public void launchSetting(View view) {
		Intent settingIntent = null;
		// A non-numeric tag throws NumberFormatException here, and a missing tag throws
		// NullPointerException, so neither reaches the toast below.
		switch(Integer.parseInt(view.getTag().toString())) {
			case PREFERENCES:
				settingIntent = new Intent(this, PreferencesActivity.class);
				break;
			case SCALE_VA:
				settingIntent = new Intent(this, ScaleVaActivity.class);
				break;
			case TABLES:
				settingIntent = new Intent(this, TablesActivity.class);
				break;
			case RED_GREEN:
				settingIntent = new Intent(this, RedGreenActivity.class);
				break;
			case POWER_SUPPLY:
				settingIntent = new Intent(this, PowerSupplyActivity.class);
				break;
			case AUDIO:
				settingIntent = new Intent(this, AudioActivity.class);
				break;
			case EXAMINATION:
				settingIntent = new Intent(this, ExaminationActivity.class);
				break;
			}		
			// The intent is null only when the tag matched no constant, for example 7, which falls
			// through every case.
			if(settingIntent != null) {			
				startActivity(settingIntent);
			}
			else {
				Toast.makeText(this, "You are not connected to the FVD. Check the connection please.", Toast.LENGTH_LONG).show();				
			}
	}

	@Override
	protected void refreshGUI() {
	}
	
	/**
	 * Click handler that closes this menu.
	 */
	public void exit(View v){
		this.finish();
	}
}
