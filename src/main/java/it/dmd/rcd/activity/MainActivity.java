/*
 * Home screen that shows connection status and opens the remote-control screens. onCreate sets the
 * hardware type, starts device discovery through ConnectionManager, and draws the status. One
 * far-device listener and one near-device listener are handed out through
 * getFarListeners/getNearListeners. When a connection changes, they close a stale device activity,
 * redraw the status, and raise a network alert. Buttons open the far or near control screen if the
 * device is connected, open settings, or finish the launcher to exit. onDestroy shuts the
 * ConnectionManager down.
 */
package it.dmd.rcd.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import it.dmd.rcd.GlobalVariables;
import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.NearVisionTestsActivity;
import it.dmd.rcd.activity.far.FVDRemoteControlActivity;
import it.dmd.rcd.activity.near.NVDRemoteControlActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.FarDeviceListener;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.NearDeviceListener;
import it.dmd.rcd.settings.SettingsActivity;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.HasMultipleListeners;
import it.dmd.rcd.util.Utility;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends AbstractActivity implements HasMultipleListeners  {
    /**
     * Each listener is a single instance that lives as long as the activity, so every call to the
     * list getters exposes the same object.
     */
    protected FarListener farListener = new FarListener();
    protected NearListener nearListener = new NearListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("[DEV]","onCreate " + this.getClass().getName());

        setContentView(R.layout.activity_main);
        // Must run before refreshGUI, because updateConnectedNetworkName reads getHW to decide
        // whether to strip SSID quotes.
        DeviceManager.getInstance().setHW();
        // In EYETABLET near mode no near device connection is used, so its status icon is hidden.
        if(GlobalVariables.getNearModeSelected() == GlobalVariables.NearMode.EYETABLET) {
            findViewById(R.id.iv_NVD_connection).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.iv_NVD_connection).setVisibility(View.VISIBLE);
        }

        // se l'app è standard nascondo il pulsante home
        if(GlobalVariables.appIsStandard())
            findViewById(R.id.btn_home).setVisibility(View.INVISIBLE);

        ConnectionManager c = ConnectionManager.getInstance();
        // Discovery starts once per activity instance and is stopped by shutdown in onDestroy.
        c.startListeningForAvailableDevices((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        refreshGUI();

    }

    @Override
    protected void onResume(){
        super.onResume();
        refreshGUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectionManager.getInstance().shutdown();
    }

    @Override
    public List<FarDeviceListener> getFarListeners() {
        // A new list is built on every call, so callers cannot add to the listeners this activity
        // exposes.
        List<FarDeviceListener> farListenerList = new LinkedList<>();
        farListenerList.add(farListener);
        return farListenerList;
    }

    @Override
    public List<NearDeviceListener> getNearListeners() {
        List<NearDeviceListener> nearListenerList = new LinkedList<>();
        nearListenerList.add(nearListener);
        return nearListenerList;
    }

    public void showInfoWifi(View view) {
        MainActivity.this.runOnUiThread(() -> Utility.showInfoWifi(MainActivity.this));
    }

    @Override
    public void refreshGUI() {
        // All work is posted to the UI thread, so device listener callbacks on other threads can
        // call this safely.
        this.runOnUiThread(() -> {
            final String panelname = getString(R.string.RemotePanel);
            final String nvtname = getString(R.string.NearVisionTests);

            ((TextView)findViewById(R.id.fvd)).setText(panelname);
            ((TextView)findViewById(R.id.nvt)).setText(nvtname);

            updateIconConnectionStatus();

            ImageView wifiStateImage = findViewById(R.id.wifi_state_image);

            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The icon follows only the Wi-Fi connection state; the device connection icons are
            // set separately by updateIconConnectionStatus.
            if(!wifi.isConnected()) {
                wifiStateImage.setImageResource(R.drawable.wifi_no);
            } else {
                wifiStateImage.setImageResource(R.drawable.wifi_ok);
            }

            updateConnectedNetworkName();
        });
    }



    private void updateConnectedNetworkName (){
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String connectedNetworkName = wifiManager.getConnectionInfo().getSSID();

        // tolgo le virgolette dall'SSID, tranne che sull'hardware di tipo 3
        if(DeviceManager.getInstance().getHW() != 3)
            connectedNetworkName = connectedNetworkName.substring(1, connectedNetworkName.length() - 1);

        String nameToShow;
        // With no connection the platform reports "<unknown ssid>". After stripping this becomes
        // "unknown ssid", which matches here, so the localized Disconnected text is shown instead.
        if(connectedNetworkName != null && connectedNetworkName.contains("unknown")) {
            nameToShow = getResources().getString(R.string.Disconnected);
        }
        else {
            nameToShow = connectedNetworkName;
        }
        TextView wifiName = findViewById(R.id.tv_WIFI_SSID);
        wifiName.setText(nameToShow);
    }

    /**
     * Each icon reads the live ConnectionManager state rather than the value passed to a listener,
     * so it shows the state at the moment of redraw.
     */
    private void updateIconConnectionStatus(){
        Debug.log(getClass().getCanonicalName() + ".updateIconConnectionStatus FVD status : " + ConnectionManager.getInstance().isFVDconnected());
        Debug.log(getClass().getCanonicalName() + ".updateIconConnectionStatus NVD status : " + ConnectionManager.getInstance().isNVDconnected());

        ImageView iv_fvd_connection = (ImageView)findViewById(R.id.iv_FVD_connection);
        if(ConnectionManager.getInstance().isFVDconnected())
            iv_fvd_connection.setImageResource(R.drawable.fvd_connected);
        else
            iv_fvd_connection.setImageResource(R.drawable.fvd_disconnected);


        ImageView iv_nvd_connection = (ImageView)findViewById(R.id.iv_NVD_connection);
        if(ConnectionManager.getInstance().isNVDconnected())
            iv_nvd_connection.setImageResource(R.drawable.nvd_connected);
        else
            iv_nvd_connection.setImageResource(R.drawable.nvd_disconnected);

    }

    @Override
    public void newDataModelReceived(JSONObject data) {

    }

    @Override
    public void setupHasChanged() {
        // metodo obbligatorio, ma in questa activity non lo uso
    }

    protected class FarListener implements FarDeviceListener {

        @Override
        public void connectionStateChanged(boolean connectionState) {
            // A disconnect closes the far-device activity only if one is registered and not yet
            // running, which returns the user to this screen.
            if (!connectionState) {
                if (Far.getInstance().FVDActivity != null && !Far.getInstance().FVDActivityIsRunning) {
                    // se sono in FVDActivity e mi arriva l'update e non sono pronto a iniziare e si disconnette FVD chiudo la FVDActivity
                    // dopo di che sono nella MainActivity
                    Far.getInstance().FVDActivity.finish();
                }
            }

            refreshGUI();
            // The first argument is true from the far listener and false from the near one; the
            // second is the new connection state.
            showAlertNetwork(true,connectionState);
        }
        @Override
        public void newDataModelReceived(JSONObject data) {
            // metodo obbligatorio, ma in questa activity non lo uso
        }

        @Override
        public void testListChanged() {
            // metodo obbligatorio, ma in questa activity non lo uso
        }

        @Override
        public void examListChanged() {
            // metodo obbligatorio, ma in questa activity non lo uso
        }

        @Override
        public void groupListChanged() {
            // metodo obbligatorio, ma in questa activity non lo uso
        }

        @Override
        public void setupHasChanged() {
            // metodo obbligatorio, ma in questa activity non lo uso
        }
    }

    protected class NearListener implements NearDeviceListener {

        @Override
        public void connectionStateChanged(boolean connectionState) {
            if (!connectionState) {
                // Same rule as for the far device, except that after finish the calling thread
                // blocks for 1001 ms before the redraw and alert.
                if (Near.getInstance().NVDActivity != null && !Near.getInstance().NVDActivityIsRunning) {
                    // se sono in NVDActivity e mi arriva l'update e non sono pronto a iniziare e si disconnette NVD chiudo la NVDActivity
                    // dopo di che sono nella MainActivity
                    Near.getInstance().NVDActivity.finish();
                    try {
                        Thread.sleep(1001);
                    } catch (Exception ignored) {
                    }
                }
            }

            refreshGUI();
            showAlertNetwork(false,connectionState);
        }
        @Override
        public void newDataModelReceived(JSONObject data) {
            // metodo obbligatorio, ma in questa activity non lo uso
        }

        @Override
        public void testListChanged() {
            // metodo obbligatorio, ma in questa activity non lo uso
        }

        @Override
        public void examListChanged() {
            // metodo obbligatorio, ma in questa activity non lo uso
        }

        @Override
        public void groupListChanged() {
            // metodo obbligatorio, ma in questa activity non lo uso
        }

        @Override
        public void setupHasChanged() {
            // metodo obbligatorio, ma in questa activity non lo uso
        }
    }

    public void startRemoteControlActivity(View view) {
        // The tag set on the pressed view picks the target: "fvd" or "nvd". Any other tag leaves
        // the intent null, so nothing opens.
        String mode = view.getTag().toString();
        Intent i = null;
        if (mode.equals("fvd")){

            if(ConnectionManager.getInstance().isFVDconnected()) {
                i = new Intent(this, FVDRemoteControlActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
                // stacking a new one.
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            else
                Toast.makeText(this,"The FarVisionDevice is not connected!", Toast.LENGTH_LONG).show();
        } else if (mode.equals("nvd")) {

            // In EYETABLET mode the near vision tests open without any NVD connection check.
            // Otherwise an NVD connection is required, or a toast is shown.
            if(GlobalVariables.getNearModeSelected() == GlobalVariables.NearMode.EYETABLET) {
                i = new Intent(this, NearVisionTestsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else if (ConnectionManager.getInstance().isNVDconnected()) {
                i = new Intent(this, NVDRemoteControlActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            else
                Toast.makeText(this, "The NearVisionDevice is not connected!", Toast.LENGTH_LONG).show();
        }
        if(i != null) {
            startActivity(i);
        }

    }

    /**
     *  il pulsante "home" ha senso solo se l'applicazione non è standard
     */
    public void clickHome(View view) {
        // chiudo la prima activity
        ActivitiesManager.getInstance().getFirstActivity().finish();
    }

    public void goToSettings(View view) {
        // SettingsActivity opens on top of this screen with no extras.
        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
    }
}
