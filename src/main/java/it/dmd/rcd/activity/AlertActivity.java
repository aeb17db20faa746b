/*
 * Base activity that watches wifi and battery broadcasts and shows dialogs for lost wifi, low
 * battery and a lost device network. onResume registers both receivers unless the top activity is
 * one of the excluded screens, and onPause unregisters them. Each dialog lives in its own field,
 * is built on the UI thread only while that field is null, and is closed by a dismiss method that
 * nulls it again. Subclasses supply refreshGUI, which runs after every wifi broadcast.
 */
package it.dmd.rcd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.dmd.rcd.GlobalVariables;
import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.NearVisionTestsActivity;
import it.dmd.rcd.activity.eyetablet.TestsActivity;
import it.dmd.rcd.activity.update.UpdateConnectWifiActivity;
import it.dmd.rcd.activity.update.UpdateFileDownloaderActivity;
import it.dmd.rcd.activity.update.UpdateManagerActivity;
import it.dmd.rcd.util.CustomDialog;
import it.dmd.rcd.util.Debug;

import java.io.File;

public abstract class AlertActivity extends FullScreenActivity {

    /**
     * Each dialog field is null while its dialog is closed; the dismiss methods reset it after
     * closing.
     */
    private CustomDialog alertNetWork = null;
    private CustomDialog alertWifi = null;
    private CustomDialog alertLowBattery = null;

    /**
     * Time the low-battery popup was last shown; it starts at 0, so the first low reading is not
     * held back by the timeout.
     */
    private long timeStampStartPopupBattery;
    /**
     * Two minutes: 1000 * 60 * 2 = 120000 ms between low-battery popups.
     */
    private final int timoutPopup = 1000 * 60 * 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        initIntentFilter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which happens whenever initIntentFilter skipped registration; each call has
        // its own try so one failure does not skip the other.
        try {
            unregisterReceiver(wifiReceiverConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(batteryStatusChange);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Richiede un refresh generale dell'interfaccia grafica
    protected abstract void refreshGUI();


    /**
     * Runs for both connectivity and wifi network-state broadcasts and reads the current wifi
     * state from ConnectivityManager each time rather than from the intent.
     */
    protected BroadcastReceiver wifiReceiverConnection = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!mWifi.isConnected()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Built once; further disconnection broadcasts leave the open dialog as it
                        // is.
                        if (alertWifi == null) {
                            alertWifi = new CustomDialog(AlertActivity.this);
                            alertWifi.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertWifi.setContentView(R.layout.popup_wifi);
                            alertWifi.setCancelable(false);

                            Button button = (Button) alertWifi.findViewById(R.id.buttonDialogWifi);

                            button.setOnClickListener(new View.OnClickListener() {
                                // In the PLAY_STORE configuration the button only closes the
                                // dialog; in STANDARD it deletes NetworkPreferences.txt from
                                // external storage if present and finishes the first activity
                                // stored in ActivitiesManager, leaving the dialog open.
                                public void onClick(View v) {
                                    // Check se si è nella versione per App Store
                                    if (!GlobalVariables.appIsStandard()) {
                                        dismissAlertWifi();
                                    } else {
                                        // Nella versione standard si elimina il file NetworkPreferences.txt
                                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "NetworkPreferences.txt");
                                        if (file.exists()) {
                                            if (file.delete()) {
                                                Debug.info(getClass().getCanonicalName() + ".wifiReceiverConnection: Cancellato NetworkPreferences.txt");
                                            } else {
                                                Debug.info(getClass().getCanonicalName() + ".wifiReceiverConnection: NON Cancellato NetworkPreferences.txt");
                                            }
                                        }
                                        // Si chiude la prima activity
                                        ActivitiesManager.getInstance().getFirstActivity().finish();

                                    }
                                }
                            });

                            // Unlike the other dialogs, this one is created on this activity
                            // rather than on the top activity.
                            alertWifi.showNoFocus(((AlertActivity) AlertActivity.this).getWindow().getDecorView());

                        }
                    }
                });

            } else if (mWifi.isConnected() == true) {
                // Si chiude l'alert
                dismissAlertWifi();

            }

            // Runs for every broadcast, connected or not, after the dialog work has been posted.
            refreshGUI();
        }
    };

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
     * later broadcasts follow each change.
     */
    public BroadcastReceiver batteryStatusChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Any status other than CHARGING counts as unplugged, including FULL and the -1
            // default when the extra is missing; a missing level reads as 0 and so as low.
            boolean isUnPlugged = status != BatteryManager.BATTERY_STATUS_CHARGING;
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            // A low reading while unplugged shows the popup when none is open and two minutes have
            // passed since it was last shown; an open popup stays. Any other reading closes it.
            if (level <= 25 && isUnPlugged) {
                // Example: level 20 while discharging, no popup open, the last one shown 60 s ago;
                // 60000 ms is not above 120000, so nothing happens, and from just past 120 s on
                // the popup shows again.
                if (alertLowBattery == null && System.currentTimeMillis() - timeStampStartPopupBattery > timoutPopup) {
                    showLowBatteryPopup();
                }
            } else
                dismissAlertLowBattery();

            // Si aggiorna anche l'andamento della barra di caricamento anche nella mainActivity
            if (ActivitiesManager.getInstance().getTopActivity() instanceof MainActivity) {
                // Runs only when the top activity is a MainActivity, yet the views it updates are
                // looked up in this activity.
                refreshBatteryInfoMainActivity(intent);
            }

        }
    };

    /**
     * Registration is skipped while there is no top activity or it is any of the listed launcher,
     * update, permission, test or EULA screens, so none of these dialogs appear there and
     * onPause's unregister calls fail and are caught.
     */
    private void initIntentFilter() {
        if (ActivitiesManager.getInstance().getTopActivity() != null
                && !(ActivitiesManager.getInstance().getTopActivity() instanceof LauncherActivity)
                && !(ActivitiesManager.getInstance().getTopActivity() instanceof UpdateManagerActivity)
                && !(ActivitiesManager.getInstance().getTopActivity() instanceof UpdateConnectWifiActivity)
                && !(ActivitiesManager.getInstance().getTopActivity() instanceof UpdateFileDownloaderActivity)
                && !(ActivitiesManager.getInstance().getTopActivity() instanceof PermissionActivity)
                && !(ActivitiesManager.getInstance().getTopActivity() instanceof NearVisionTestsActivity)
                && !(ActivitiesManager.getInstance().getTopActivity() instanceof TestsActivity)
                && !(ActivitiesManager.getInstance().getTopActivity() instanceof EulaViolationActivity)
        ) {


            try {
                // The same receiver is registered under two filters, so either broadcast reaches
                // it.
                registerReceiver(wifiReceiverConnection,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                registerReceiver(wifiReceiverConnection,
                        new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
                registerReceiver(batteryStatusChange, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * with picks between the two network layouts. A disconnect with no dialog open builds one;
     * every other call, a repeated disconnect included, dismisses the open dialog. A sound plays
     * on every call, chosen by isConnect.
     */
    public void showAlertNetwork(final boolean with, final boolean isConnect) {

        // Logged at error level on every call, connected or not.
        Log.e(getLocalClassName(), "MOSTRO POPUP DISCONNESSIONE");
        runOnUiThread(() -> {
            if (alertNetWork == null && !isConnect) {
                alertNetWork = new CustomDialog(ActivitiesManager.getInstance().getTopActivity());
                alertNetWork.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (with)
                    alertNetWork.setContentView(R.layout.popup_network_fvd);
                else
                    alertNetWork.setContentView(R.layout.popup_network_nvd);
                alertNetWork.setCancelable(false);

                Button buttonRestart = alertNetWork.findViewById(R.id.buttonDialogWifiRestart);
                Button buttonOk = alertNetWork.findViewById(R.id.buttonDialogWifiOk);

                // Restart finishes the first activity, since alertNetWork is non-null while this
                // dialog is up; Ok only closes the dialog.
                buttonRestart.setOnClickListener(v -> restartAppFromPopUp());

                buttonOk.setOnClickListener(v -> dismissAlertNetwork());
                alertNetWork.showNoFocus(getWindow().getDecorView());

            } else
                dismissAlertNetwork();

            // Se non si è connessi parte il suono di disconnessione
            if (!isConnect) {
                MediaPlayer mediaPlayer = MediaPlayer.create(ActivitiesManager.getInstance().getTopActivity(), R.raw.disconnectionsound);
                // Each call creates its own player and releases it when playback completes.
                mediaPlayer.setOnCompletionListener(mp -> mp.release());
                mediaPlayer.start();
            }
            // Se si è connessi parte il suono di connessione
            else {
                MediaPlayer mediaPlayer = MediaPlayer.create(ActivitiesManager.getInstance().getTopActivity(), R.raw.connectionsound);
                mediaPlayer.setOnCompletionListener(mp -> mp.release());
                mediaPlayer.start();
            }
        });

    }



    /**
     * Level maps to three images: 0 to 25 battery_25, 26 to 49 battery_50, 50 to 100 battery;
     * level 40 picks battery_50, and a level above 100 leaves the image unchanged.
     */
    private void refreshBatteryInfoMainActivity(final Intent intent) {

        runOnUiThread(() -> {
            // Skips everything when this activity's layout has no battery_image view.
            if (findViewById(R.id.battery_image) != null) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                if (level <= 25) {
                    ((ImageView) findViewById(R.id.battery_image)).setImageResource(R.drawable.battery_25);
                } else if (level > 25 && level < 50) {
                    ((ImageView) findViewById(R.id.battery_image)).setImageResource(R.drawable.battery_50);
                } else if (level >= 50 && level <= 100) {
                    ((ImageView) findViewById(R.id.battery_image)).setImageResource(R.drawable.battery);
                }

                // A null receiver registers nothing and returns the sticky battery intent, giving
                // the current charging status.
                Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                switch (status) {
                    // Charging shows the charging text and icon; full changes only the text and
                    // leaves the icon's visibility as it was.
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        ((TextView) findViewById(R.id.tv_battery_charging)).setText(getString(R.string.LabelCharging));
                        // Si setta la visibilità della scritta
                        findViewById(R.id.battery_charge).setVisibility(View.VISIBLE);
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        ((TextView) findViewById(R.id.tv_battery_charging)).setText(getString(R.string.LabelFullycharged));
                        break;
                    default:
                        ((TextView) findViewById(R.id.tv_battery_charging)).setText("");
                        // Si nasconde la label
                        findViewById(R.id.battery_charge).setVisibility(View.INVISIBLE);
                        break;
                }
                ((TextView) findViewById(R.id.tv_battery_percentage)).setText(level + "%");
            }

        });

    }

    /**
     * Stamps the time when shown so the two-minute gap counts from here; a call that finds the
     * popup already open closes it instead.
     */
    private void showLowBatteryPopup() {
        runOnUiThread(() -> {
            if (alertLowBattery == null) {
                alertLowBattery = new CustomDialog(ActivitiesManager.getInstance().getTopActivity());
                alertLowBattery.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertLowBattery.setContentView(R.layout.popup_battery);
                alertLowBattery.setCancelable(false);

                Button button = (Button) alertLowBattery.findViewById(R.id.buttonDialogBattery);

                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dismissAlertLowBattery();
                    }
                });

                alertLowBattery.showNoFocus(((AlertActivity) AlertActivity.this).getWindow().getDecorView());
                this.timeStampStartPopupBattery = System.currentTimeMillis();
            } else {
                dismissAlertLowBattery();
            }

        });


    }

    /**
     * All three dismiss methods post to the UI thread and do nothing when their dialog is closed.
     */
    private void dismissAlertLowBattery() {
        runOnUiThread(() -> {
            if (alertLowBattery != null) {
                alertLowBattery.dismiss();
                alertLowBattery = null;
            }
        });

    }

    public void dismissAlertNetwork() {
        runOnUiThread(() -> {
            if (alertNetWork != null) {
                alertNetWork.dismiss();
                alertNetWork = null;
            }
        });

    }

    private void dismissAlertWifi() {
        runOnUiThread(() -> {
            if (alertWifi != null) {
                alertWifi.dismiss();
                alertWifi = null;
            }
        });
    }

    /**
     * Does nothing unless the network dialog is open; otherwise finishes the activity stored by
     * ActivitiesManager.setFirstActivity.
     */
    public void restartAppFromPopUp() {

        // Si chiude la prima activity solo se l'alert di network è aperta
        if (alertNetWork != null)
            ActivitiesManager.getInstance().getFirstActivity().finish();
    }

}
