/*
 * Tablet settings screen that reads and writes Android system settings and app preferences.
 * onCreate binds the views, hides rows that do not apply, then loads brightness, screen-off
 * timeout and the 180° rotation and frame switches into the widgets and a DeviceSettingModel. The
 * button handlers write changes straight back: brightness and timeout go to Settings.System,
 * rotation goes to USER_ROTATION plus the "rotation180" preference, and frame goes to the "frame"
 * preference. Other handlers open the RGB, update and language screens, or delete a stored network
 * file and finish the first activity after confirmation.
 */
package it.dmd.rcd.settings.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import it.dmd.rcd.GlobalVariables;
import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.activity.ActivitiesManager;
import it.dmd.rcd.activity.update.UpdateManagerActivity;
import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.SharedPreferencesManager;
import it.dmd.rcd.util.Utility;

import java.io.File;

import org.json.JSONObject;

//activity per settaggio tablet
public class DeviceSettingActivity extends AbstractActivity {

    /**
     * Mirrors the rotation and frame switch states; setRotationScreen and setFrame persist its
     * flags as strings.
     */
    private DeviceSettingModel model;
    private RadioButton radioBtn5;
    private RadioButton radioBtn10;
    private RadioButton radioBtn20;
    private RadioButton radioBtn30;
    private RadioButton radioBtn60;
    private RadioButton radioBtn180;
    /**
     * Raw system brightness read in initBrightness, in the 0-255 range of
     * Settings.System.SCREEN_BRIGHTNESS; it stays 0 if the read fails.
     */
    private int brightness;
    /**
     * Brightness shown to the user as a percentage, from 0 to 100 in steps of 10 once
     * initBrightness has rounded it down.
     */
    private int percBrightness;
    private TextView tvPercBrightness;
    private SwitchCompat switchRotation180, switchFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_tablet);
        model = new DeviceSettingModel();

        // initResources must run first because the later steps use the views it looks up:
        // tvPercBrightness, the radio buttons and both switches.
        initResources();
        initLayout();
        initBrightness();
        initScreenTimeout();
        initSwitchRotation180();
        initFrame();
    }

    /**
     * Inizializza, se necessario, alcune view
     */
    private void initLayout(){
        // On non-standard builds the wifi and update rows are hidden.
        if(!GlobalVariables.appIsStandard()){
            findViewById(R.id.ll_wifi).setVisibility(View.GONE);
            findViewById(R.id.ll_update).setVisibility(View.GONE);
        }
        //gestione switch rotation 180 (su device 5 6 7 non serve)
        if(remove180Rotation()){
            findViewById(R.id.ll_rotation).setVisibility(View.GONE);
        }
        //frame abilitato solo sul distributor 26
        if(DistributorManager.getInstance().getCurrentDistributor() != 26){
            findViewById(R.id.ll_frame).setVisibility(View.GONE);
            model.setFrame(false);
        }
    }

    //dice se il device deve rimuovere il cambio rotazione di 180°
    private boolean remove180Rotation(){
        int hw = DeviceManager.getInstance().getHW();
        return hw == 5 || hw == 6 || hw == 7;
    }

    /**
     * Inizializzo Rb timeout, TextView luminosità, SwitchRotation180, SwitchFrame
     */
    private void initResources() {
        radioBtn5       = findViewById(R.id.radio_btn_5);
        radioBtn10      = findViewById(R.id.radio_btn_10);
        radioBtn20      = findViewById(R.id.radio_btn_20);
        radioBtn30      = findViewById(R.id.radio_btn_30);
        radioBtn60      = findViewById(R.id.radio_btn_60);
        radioBtn180     = findViewById(R.id.radio_btn_180);

        // Every timeout radio button routes to setScreenTimeout, which reads the duration from the
        // button's tag.
        RadioButton radioBtn[] = new RadioButton[] {radioBtn5,radioBtn10,radioBtn20,radioBtn30,radioBtn60,radioBtn180};
        for (RadioButton rb : radioBtn) {
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setScreenTimeout(view);
                }
            });
        }

        tvPercBrightness = (TextView) findViewById(R.id.text_perc_luminosita);
        switchRotation180 = (SwitchCompat) findViewById(R.id.switchRotationScreen);
        switchRotation180.setOnClickListener(this::setRotationScreen);
        switchFrame = (SwitchCompat) findViewById(R.id.switchFrame);
        switchFrame.setOnClickListener(this::setFrame);

        // The glasses group is shown only in EYETABLET near mode.
        if (GlobalVariables.getNearModeSelected() != GlobalVariables.NearMode.EYETABLET){
            findViewById(R.id.ll_rg_glasses).setVisibility(View.GONE);
            findViewById(R.id.ll_rg_glasses).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_rg_glasses).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_rg_glasses).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Ottengo il valore di luminosità dalla classe Settings
     */
    private void initBrightness() {

        try {
            // If getInt throws, the next line is skipped, so the brightness mode is left unchanged
            // and brightness keeps its field value (0 on first run).
            brightness = Settings.System.getInt(this.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
            // Sets the system brightness mode to manual (0), so the level written by setBrightness
            // is the one applied.
            Settings.System.putInt(getBaseContext().getContentResolver(), DeviceSettingModel.SCREEN_BRIGHTNESS_MODE, DeviceSettingModel.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Settings.SettingNotFoundException e) {
            //accedere alle impostazioni non consentito
            Debug.error(getClass().getCanonicalName()+".initBrightness: Error: Cannot access system brightness");
            Debug.error(getClass().getCanonicalName()+".initBrightness: Error: " + e.getMessage());
        }

        //Come mostrare la percentuale
        percBrightness = Utility.approximate((brightness * 100) / 255);

        // Integer division truncates before Utility.approximate, so a raw 200 gives 200*100/255 =
        // 78. A value off a multiple of 10 is rounded down (78 becomes 70) and written back, so
        // the label and the system brightness agree and the ±10 steps stay aligned.
        if(percBrightness % 10 != 0){
            percBrightness -= percBrightness % 10;
            setBrightness(percBrightness);
        }
        tvPercBrightness.setText(String.valueOf(percBrightness));
    }

    /**
     * Cambio il valore della luminosità sia da textView sia classe Settings
     * @param v: +/- del bottone luminosità
     */
    public void changeBrightness(View v) {
        // A tag of "+" raises the level by 10 up to 100, with 91-99 snapping to 100; any other tag
        // lowers it by 10 but never below 10, so 10 stays 10 and 0 stays 0. For example, 90 with +
        // gives 100, and 20 with - gives 10.
        if (v.getTag().toString().equals("+")){
            if (percBrightness < 100){
                if (percBrightness >= 91) {
                    percBrightness = 100;
                } else {
                    percBrightness += 10;
                }
            }
        }else{
            if (percBrightness >= 10 ){
                if (percBrightness != 10) {
                    percBrightness -= 10;
                }
            }
        }

        tvPercBrightness.setText(String.valueOf(percBrightness));

        // The label and the system value are updated on every press, even when the level did not
        // change.
        setBrightness(percBrightness);
    }

    /**
     * Setta la luminosità dello schermo
     * @param v: livello di luminosità
     */
    private void setBrightness(int v){
        //da percentuale a valore tra 0 e 255
        int b = Utility.approximate((double) v * 255.0 / 100.0);
        //Imposta luminosità
        Settings.System.putInt(getBaseContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, b);
        //"aggiorna" immagine di background (che è settata col livello precedente)
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The system value above is v*255/100 (70 gives 178.5 before Utility.approximate). The
        // window's own brightness takes the same level as a 0-1 fraction, here 0.7, so this screen
        // changes at once.
        lp.screenBrightness = ((float)v) / (float)100;
        getWindow().setAttributes(lp);
    }

    /**
     * Inizializza il rb relativo al tempo di attesa dello schermo
     */
    private void initScreenTimeout() {
        // Stays 0 if the read fails, which falls into the default branch.
        int stateScreen = 0;
        try {
            stateScreen = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            Debug.error(getClass().getCanonicalName() + ".initScreenTimeout: getInt, err: " + e.getMessage());
            e.printStackTrace();
        }
        // The stored value is in milliseconds, and only the six values the buttons write select a
        // button; for example, 1200000 checks the 20-minute one.
        switch (stateScreen) {
            case 300000: //5 min
                radioBtn5.setChecked(true);
                break;
            case 600000: // 10 min
                radioBtn10.setChecked(true);
                break;
            case 1200000: // 20 min
                radioBtn20.setChecked(true);
                break;
            case 1800000: // 30 min
                radioBtn30.setChecked(true);
                break;
            case 3600000:   // 1 hr
                radioBtn60.setChecked(true);
                break;
            case 10800000:	// 3hr
                radioBtn180.setChecked(true);
                break;
            // Any other value, including 0 from a failed read, is replaced in the system with
            // 300000 ms (5 min), so the checked button matches the setting.
            default:        //5 min default
                radioBtn5.setChecked(true);
                try {
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);
                } catch (Exception e) {
                    Debug.error(getClass().getCanonicalName() + ".initScreenTimeout: putInt, err: " + e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Setto il tempo di attesa prima dello spegnimento dello schermo (dopo l'ultimo tap)
     * @param v: quanto attendere
     */
    public void setScreenTimeout(View v) {
        int nMin = 0;
        int b = 0;
        // The tag carries minutes for 5, 10, 20 and 30 but hours for 1 and 3, while b is in
        // milliseconds; for example, tag 20 gives 20*60000 = 1200000. An unlisted tag is written
        // as milliseconds and leaves nMin at 0.
        int tagTimout = Integer.parseInt(v.getTag().toString());
        switch (tagTimout) {
            case 1: // 1 h
                b = 3600000;
                nMin = 1;
                break;
            case 3: // 3 h
                b = 10800000;
                nMin = 3;
                break;
            case 5: //5 min
                b = 300000;
                nMin = 5;
                break;
            case 10: // 10 min
                b = 600000;
                nMin = 10;
                break;
            case 20: // 20 min
                b = 1200000;
                nMin = 20;
                break;
            case 30: // 30 min
                b = 1800000;
                nMin = 30;
                break;
            default: // tag sconosciuto: usato così com'è
                b = tagTimout;
                break;
        }

        try {
            // Writing a system setting can throw, for example a SecurityException without
            // permission to write settings. The error is logged and the toast still shows.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, b);
        } catch (Exception e) {
            Debug.error(getClass().getCanonicalName()+".setScreenTimeout: err: " + e.getMessage());
            e.printStackTrace();
        }

        // An nMin of 1 or 3 means hours; any other value is shown as minutes.
        if (nMin == 1 || nMin == 3)
            Toast.makeText(this, "Screen timeout : " + nMin + " h", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, "Screen timeout : " + nMin + " Min", Toast.LENGTH_SHORT).show();

    }

    /**
     * Inizializza lo switch della modalità del filtro frame
     */
    private void initFrame(){
        // The preference is stored as the string "true" or "false"; a missing key gives "false",
        // and any other text parses to false.
        model.setFrame(Boolean.parseBoolean(SharedPreferencesManager.getInstance().sp.getString("frame", "false")));


        if (!model.isFrame()) {
            switchFrame.setText(getString(R.string.Frame_Disabled));
        }
        else if (model.isFrame()){
            switchFrame.setText(getString(R.string.Frame_Enabled));
        }
        switchFrame.setChecked(model.isFrame());
    }

    /**
     * Inizializza lo switch della rotazione dello schermo di 180 °
     */
    private void initSwitchRotation180() {
        // Only the stored preference is read; the current system USER_ROTATION is not consulted.
        model.setRotation180(Boolean.parseBoolean(SharedPreferencesManager.getInstance().sp.getString("rotation180", "false")));


        if (!model.isRotation180()) {
            switchRotation180.setText(getString(R.string.Normal));
        }
        else if (model.isRotation180()){
            switchRotation180.setText(180+"°");
        }
        switchRotation180.setChecked(model.isRotation180());
    }


    /**
     * Set filtro frame
     * @param v viewClick
     */
    public void setFrame(View v) {
        // A SwitchCompat has already toggled itself when the click listener runs, so isChecked is
        // the new state, and the model, label and preference follow it.
        if (switchFrame.isChecked()) {
            switchFrame.setChecked(true);
            model.setFrame(true);
            switchFrame.setText(getString(R.string.Frame_Enabled));
        }
        else {
            switchFrame.setChecked(false);
            model.setFrame(false);
            switchFrame.setText(getString(R.string.Frame_Disabled));
        }

        // apply() saves the preference asynchronously, and initFrame reads it back the next time
        // this screen is created.
        SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().sp.edit();
        editor.putString("frame", String.valueOf(model.isFrame()) );
        editor.apply();
    }


    /**
     * Set Orientamento schermo
     * @param v viewClick
     */
    public void setRotationScreen(View v) {

        // Logs the display rotation before and after the change, in degrees from
        // getScreenRotation.
        Debug.error(getClass().getCanonicalName()+"ROTATION = " + getScreenRotation(this));

        if (switchRotation180.isChecked()) {
            switchRotation180.setChecked(true);
            model.setRotation180(true);
            switchRotation180.setText(180+"°");
        }
        else {
            switchRotation180.setChecked(false);
            model.setRotation180(false);
            switchRotation180.setText(getString(R.string.Normal));
        }

        SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().sp.edit();
        editor.putString("rotation180", String.valueOf(model.isRotation180()));
        editor.apply();

        // USER_ROTATION takes a Surface rotation constant: 0 is ROTATION_0 and 2 is ROTATION_180.
        if(!model.isRotation180())
            Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION,  0);
        else if(model.isRotation180())
            Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION,  2);

        Debug.error(getClass().getCanonicalName()+"ROTATION2 = " + getScreenRotation(this));

    }

    private int getScreenRotation(Context context) {
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Maps the Surface constant to degrees; 270 is reported as -90, and an unexpected value as
        // 0.
        int rotation = window.getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_0: // Portrait case
                return 0;
            case Surface.ROTATION_90: // Landscape case
                return 90;
            case Surface.ROTATION_180: // Reverse portrait case
                return 180;
            case Surface.ROTATION_270:  // Reverse landscape case
                return -90;
        }

        return 0;
    }

    /**
     * Cancella il path di dove salviamo il wifi
     * @param v viewClick
     */
    public void setWifi(View v){
        // The file is looked up in the root of external storage.
        final String networkPreferencesFile = "NetworkPreferences.txt";
        // Yes deletes the file if present, logs the result and finishes the first activity held by
        // ActivitiesManager; No only closes the popup. The popup is 1000 by 600.
        showGenericPopupTwoButton("Do you want to change the wifi network?", 1000, 600, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupGenericTwoButton();
                final File SDCARD = Environment.getExternalStorageDirectory();

                String path = SDCARD.getAbsolutePath();
                File f = new File(path, networkPreferencesFile).getAbsoluteFile();
                if (f.exists()) {
                    if (f.delete())
                        Debug.log(DeviceSettingActivity.this.getClass().getCanonicalName()+".setWifi: Cancellato "+networkPreferencesFile);
                    else
                        Debug.log(DeviceSettingActivity.this.getClass().getCanonicalName()+".setWifi: NON Cancellato "+networkPreferencesFile);
                }

                // Runs whether or not the delete succeeded.
                ActivitiesManager.getInstance().getFirstActivity().finish();

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupGenericTwoButton();
            }
        });
    }

    /**
     * Attiva la modalità relativa all'impostazione RGB
     * @param v viewClick
     */
    public void setRGB(View v){
        Intent intent =  new Intent(this, DeviceSettingRGBActivity.class);
        // If this activity is already in the task, it is brought to the front instead of a new
        // instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Va nell'activity del check Update
     * @param v viewClick
     */
    public void checkUpdate(View v){
        Intent intent = new Intent(this, UpdateManagerActivity.class);
        startActivity(intent);
    }

    /**
     * Cambia il language
     * @param v viewClick
     */
    public void changeLanguage(View v){
        Intent intent = new Intent(this, DeviceSettingLanguage.class);
        startActivity(intent);
    }

    /**
     * Required by AbstractActivity; this screen does nothing with incoming data models, refreshes
     * or setup changes.
     */
    @Override
    public void newDataModelReceived(JSONObject dataModel) {

    }

    @Override
    protected void refreshGUI() {

    }

    @Override
    public void setupHasChanged() {

    }


    /**
     * Closes this screen, and settings already written stay in effect.
     */
    public void exit(View v) {
        finish();
    }
}
