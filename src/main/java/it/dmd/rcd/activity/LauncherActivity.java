/*
 * Entry activity that decides which screen the app opens first. onCreate fixes the locale and
 * registers itself as the first activity. For the standard build it then requires a matching Wi-Fi
 * network, and otherwise hands off to an external Wi-Fi manager app and stops. Next it applies the
 * saved language and distributor, records the app version, and cleans leftover APK downloads.
 * After an update it routes to UpdateFinishActivity. Otherwise a one-time licence check leads to
 * MainActivity or EulaViolationActivity. Destroying this activity closes all tracked activities
 * and ends the process.
 */
package it.dmd.rcd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.yariksoffice.lingver.Lingver;

import it.dmd.rcd.GlobalVariables;
import it.dmd.rcd.activity.update.UpdateFinishActivity;
import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.LicenceManager;
import it.dmd.rcd.util.SharedPreferencesManager;
import it.dmd.rcd.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

public class LauncherActivity extends FullScreenActivity {

    /**
     * Copied from the launching intent's "update", "updateBoot" and "updateSD" extras; each
     * defaults to false.
     */
    boolean updated = false, updatedBootAndUpdate = false, updatedSD = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // forzo l'inizializzazione di Lingver con inglese
        Lingver.init(getApplication(), "en");
        // Registering this activity lets MainActivity.clickHome finish it later, which triggers
        // onDestroy and shuts the app down.
        ActivitiesManager.getInstance().setFirstActivity(LauncherActivity.this);

        // When the network check fails, nothing below runs: there are no preferences, no locale
        // and no licence check. The launch intent is null if the package is not installed, and the
        // resulting exception is only logged.
        if(!checkWifiConnection()) {
            try {
                Log.e("LauncherActivity", "LANCIO LA WIFI-MANAGER");
                Intent i = getPackageManager().getLaunchIntentForPackage("com.dmd.wifimanager");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } catch (Exception e) {
                Debug.log(getClass().getCanonicalName() + ".checkWifiConnection: " + e.getMessage());
            }
            return;
        }

        SharedPreferencesManager.getInstance().initSharedPreferences();

            String language = SharedPreferencesManager.getInstance().sp.getString("language", "default");
            String country = SharedPreferencesManager.getInstance().sp.getString("country", "default");
            Log.e(getClass().getName(), "onResume: " + language + "   " + country);
            Log.d(getClass().getName(),"LINGUA DALLE SHARED PREFERENCES :" + language);
            Log.d(getClass().getName(),"PAESE DALLE SHARED PREFERENCES :" + country);

            // "default" is the fallback used when no language was saved; in that case both
            // language and country come from the device locale.
            if(language.equals("default")) {
                language = Locale.getDefault().getLanguage();
                country = Locale.getDefault().getCountry();
            }

            Locale locale = new Locale(language, country);
            Lingver.getInstance().setLocale(getApplicationContext(), locale);

            Utility.setLanguage(language, country, getResources());

            DistributorManager distributorManager = DistributorManager.getInstance();
            // A missing "distributor" key gives 0.
            int distributor = SharedPreferencesManager.getInstance().sp.getInt("distributor", 0);
            distributorManager.setCurrentDistributor(distributor);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            GlobalVariables.VERSION = pInfo.versionName;
        } catch (Exception e) {
            Debug.error(getClass().getCanonicalName() + ".onCreate: err: " + e.getMessage());
        }

        // Leftover downloads and update routing apply only to the standard build.
        if(GlobalVariables.appIsStandard()) {
            deleteFileDownloadFolder();
            updated = getIntent().getBooleanExtra("update", false);
            updatedBootAndUpdate = getIntent().getBooleanExtra("updateBoot", false);
            updatedSD = getIntent().getBooleanExtra("updateSD", false);
            Debug.log(getClass().getCanonicalName() + ".onCreate: update:" +  updated);
            Debug.log(getClass().getCanonicalName() + ".onCreate: updatedBootAndUpdate:" +  updatedBootAndUpdate);
            Debug.log(getClass().getCanonicalName() + ".onCreate: updatedSD:" +  updatedSD);
            // After an update, UpdateFinishActivity is opened with the boot and SD flags, and the
            // licence check is skipped for this launch.
            if (updated) {
                Intent launchUpdate = new Intent(LauncherActivity.this, UpdateFinishActivity.class);
                launchUpdate.putExtra("updateBoot", updatedBootAndUpdate);
                launchUpdate.putExtra("updateSD", updatedSD);
                startActivity(launchUpdate);
                return;
            }
        }

        // a quest'altezza di codice ho superato tutti i controlli di errori
       checkLicence();
    }

    @Override
         protected void onResume() {
        // In DEBUG builds MainActivity is opened on every resume, in addition to whatever onCreate
        // started.
        super.onResume();
        // posso fare aprire MainActivity direttamente
        if(GlobalVariables.DEBUG) {
            Intent i = new Intent(LauncherActivity.this, MainActivity.class);
            startActivity(i);
        }
    }

    /*
        se sono avvenuti degli errori sui file in download mi assicuro che la cartella sia vuota
     */
    private void deleteFileDownloadFolder() {
        // Four fixed APK names in the public Downloads folder are checked. Each one is deleted if
        // present and the result is logged, and a failed delete does not stop the others.
        File fileRCD = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "RemoteControlDevice.apk");
        File fileWifiManager = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "DMD_WifiManager.apk");
        File fileSDControll = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "sd_controll.apk");
        File fileBootAndUpdate = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Boot_and_update.apk");

        if(fileRCD.exists()) {
            if(fileRCD.delete())
                Debug.log(getClass().getCanonicalName() + ".deleteFileDownloadFolder: Cancellato RemoteControlDevice.apk");
            else
                Debug.log(getClass().getCanonicalName() + ".deleteFileDownloadFolder: NON Cancellato RemoteControlDevice.apk");
        }

        if(fileWifiManager.exists()) {
            if(fileWifiManager.delete())
                Debug.log(getClass().getCanonicalName() + ".deleteFileDownloadFolder: Cancellato DMD_WifiManager.apk");
            else
                Debug.log(getClass().getCanonicalName() + ".deleteFileDownloadFolder: NON Cancellato DMD_WifiManager.apk");
        }

        if(fileSDControll.exists()) {
            if(fileSDControll.delete())
                Debug.log(getClass().getCanonicalName() + ".deleteFileDownloadFolder: Cancellato sd_control.apk");
            else
                Debug.log(getClass().getCanonicalName() + ".deleteFileDownloadFolder: NON Cancellato sd_control.apk");
        }

        if(fileBootAndUpdate.exists()) {
            if(fileBootAndUpdate.delete())
                Debug.log(getClass().getCanonicalName() + ".deleteFileDownloadFolder: Cancellato Boot_and_update.apk");
            else
                Debug.log(getClass().getCanonicalName() + ".deleteFileDownloadFolder: NON Cancellato Boot_and_update.apk");
        }
    }

    /**
     * Returns true only when all of the following hold: a Wi-Fi NetworkInfo exists, it is
     * connected or connecting and available, NetworkPreferences.txt exists, and its wifiName
     * equals the current SSID. Non-standard builds skip the check and always pass.
     */
    private boolean checkWifiConnection() {
        // se l'app non è standard evito di controllare la connessione wifi
       if(!GlobalVariables.appIsStandard())
            return true;

        ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiConnection = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        WifiManager wifiMng = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        String systemPath =  Environment.getExternalStorageDirectory().getAbsolutePath();
        File fFile = new File(systemPath, "NetworkPreferences.txt");
        // Empty string when the file is missing; in that case the fFile.exists() test below
        // already fails the check.
        String curWifiName = getSSID(fFile);

        String wifiName = wifiMng.getConnectionInfo().getSSID();

        // tolgo le virgolette dall'SSID, tranne che sull'hardware di tipo 3
        if(DeviceManager.getInstance().getHW() != 3)
            wifiName = wifiName.substring(1, wifiName.length() - 1);

        boolean wifiConnected = true;

        if(wifiConnection != null) {
            if(!wifiConnection.isConnectedOrConnecting() || !wifiConnection.isAvailable() || !fFile.exists() || !curWifiName.equals(wifiName) ) {
                wifiConnected = false;
            }
        }else{
            wifiConnected = false;
        }

        return wifiConnected;
    }

    /**
     * The "btlicense" flag caches a successful check, so LicenceManager runs only until it first
     * succeeds. An invalid licence leaves the flag false and is checked again on the next launch.
     */
    private void checkLicence() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(LauncherActivity.this);
        boolean btLicenseChecked = defaultSharedPreferences.getBoolean("btlicense",false);
        Intent i;
        if(!btLicenseChecked){
            Debug.log(getClass().getCanonicalName() + ".checkLicence: Controllo Licenza");
            LicenceManager licenceManager = new LicenceManager();
            if(licenceManager.licenceValid()){
                SharedPreferences.Editor e = defaultSharedPreferences.edit();
                e.putBoolean("btlicense", true);
                // commit writes synchronously, so the flag is stored before MainActivity starts.
                e.commit();
                Debug.log(getClass().getCanonicalName() + ".checkLicence: Lancio la MainActivity");
                i = new Intent(LauncherActivity.this, MainActivity.class);
                startActivity(i);
            }else{
                Debug.log(getClass().getCanonicalName() + ".checkLicence: Lancio la EulaViolationActivity");
                i = new Intent(LauncherActivity.this, EulaViolationActivity.class);
                startActivity(i);
            }
        }else{
            Debug.log(getClass().getCanonicalName() + ".checkLicence: Lancio la MainActivity");
            Debug.log(getClass().getCanonicalName() + ".checkLicence: BT già controllato");
            i = new Intent(LauncherActivity.this, MainActivity.class);
            startActivity(i);
        }
    }

    /**
     * Returns the value of the last "wifiName" line, or an empty string if there is none. An
     * IOException is logged and returns whatever was found before the error.
     */
    private String getSSID(File fFile) {
        String wifiName = "";
        if (fFile.exists())
        {
            try
            {
                BufferedReader br = new BufferedReader(new FileReader(fFile));
                String line;
                String stop = "";
                String value = "";
                while ((line = br.readLine()) != null)
                {
                    // "=" is the only delimiter, so "wifiName = Lab" gives "Lab". For
                    // "wifiName=a=b" the value is "a", because only two tokens are read.
                    StringTokenizer st = new StringTokenizer(line, "=");
                    if(st.countTokens() >= 2) {
                        stop = st.nextToken().trim();
                        value = st.nextToken().trim();
                    }
                    // A line with fewer than two tokens keeps the previous line's key and value,
                    // so the check repeats the earlier result.
                    if(stop.equals("wifiName")) {
                        wifiName = value;
                    }
                }
                br.close();
            }
            catch(IOException e)
            {
                Log.e("LauncherActivity", ".loadFile: err: " + e.getMessage());
            }
        }
        return wifiName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The other activities are closed first. Then, after 500 ms on a background thread, the
        // process is ended, so leaving the launcher terminates the whole app.
        ActivitiesManager.getInstance().closeAllActivities();

        Thread t = new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        t.start();
    }
}
