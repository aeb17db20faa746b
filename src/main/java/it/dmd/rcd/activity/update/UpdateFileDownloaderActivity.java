/*
 * Runs the update download: onCreate registers a receiver for download-complete broadcasts, shows
 * a waiting popup the user cannot cancel, and enqueues the apk with the system DownloadManager,
 * keeping the returned id in downloadId. When a broadcast carries that id, downloadFinished closes
 * the popup and reads the download's status. On success it hands the file to the installer and
 * finishes; otherwise a failure popup's button disconnects the Wi-Fi and finishes the first
 * activity. The receiver is registered before the download is enqueued and is unregistered in
 * onDestroy.
 */
package it.dmd.rcd.activity.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.ActivitiesManager;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.connection.webservice.WebService;
import it.dmd.rcd.util.CustomDialog;

import java.io.File;

import org.json.JSONObject;

/**
 * Downloads the update that UpdateManagerActivity announced, the app's apk from the update server,
 * into the public Downloads folder (LauncherActivity deletes it on the next start), then hands it
 * to the system installer.
 */
public class UpdateFileDownloaderActivity extends AbstractActivity
{
    /**
     * Used both as the last part of the download URL and as the name in the Downloads folder, and
     * getDownloadedFile rebuilds the same path, so the server file and the local copy always share
     * this name.
     */
    private final String FILE_NAME = "RemoteControlDevice.apk";

    private CustomDialog popupDownloading = null;
    private DownloadManager downloadManager;
    /**
     * Stays -1 until startDownload stores the id that enqueue returns; the receiver ends the wait
     * only for a broadcast carrying that id.
     */
    private long downloadId = -1;

    private final BroadcastReceiver downloadListener = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Completion broadcasts can belong to other downloads, so only this download's id is
            // handled; a failed download also ends with this broadcast, which is why
            // downloadFinished checks the status.
            if(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId)
                downloadFinished();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reuses the update manager's layout as the background behind the popup.
        setContentView(R.layout.activity_update_manager);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The download manager is another app: from Android 13 on its broadcast needs an exported receiver.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(downloadListener, filter, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(downloadListener, filter);

        // The popup goes up before the download is enqueued and stays until downloadFinished
        // dismisses it.
        runOnUiThread(() -> showDownloadingPopup());
        startDownload();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity and could still call downloadFinished on it.
        unregisterReceiver(downloadListener);
    }

    private void startDownload()
    {
        // A file left by an earlier try would make the download manager pick another name.
        File file = getDownloadedFile();
        if(file.exists())
            file.delete();

        // The URL is the base address plus FILE_NAME with nothing in between, so the base must end
        // with the path separator, which Retrofit's baseUrl in WebService also requires.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(WebService.getInstance().getBaseUrl() + FILE_NAME));
        // Puts the file exactly where getDownloadedFile looks, which the pre-Android 7 install
        // branch relies on to build its file uri.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FILE_NAME);
        // enqueue returns at once; the transfer runs in the system's download service and its end
        // is reported only through the broadcast.
        downloadId = downloadManager.enqueue(request);
        Log.e(getClass().getCanonicalName(), "download " + downloadId + ": " + FILE_NAME);
    }

    private void downloadFinished()
    {
        // The waiting popup closes first, whatever the outcome.
        dismissPopupDownloading();

        boolean downloaded = false;
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        // A null cursor or an empty result, as when the download no longer exists, leaves
        // downloaded false and takes the failure branch.
        if(cursor != null)
        {
            if(cursor.moveToFirst())
                downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            cursor.close();
        }

        if(downloaded)
        {
            // From Android 7 on, the installer reads the apk through the download manager's
            // content uri; a file uri would be refused.
            Uri apk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? downloadManager.getUriForDownloadedFile(downloadId)
                    : Uri.fromFile(getDownloadedFile());
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apk, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content uri; NEW_TASK starts the
            // installer in its own task.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
            // The screen closes as soon as the installer is asked for.
            finish();
        }
        else
        {
            showGenericPopup(getString(R.string.update_download_failed), R.drawable.no, 1000, 600, v ->
            {
                dismissPopupGeneric();
                // Disconnects the Wi-Fi through the application context, then finishes the
                // activity that ActivitiesManager returns as first, leaving the app without the
                // update.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiManager.disconnect();
                ActivitiesManager.getInstance().getFirstActivity().finish();
            });
        }
    }

    private File getDownloadedFile()
    {
        // Same folder and name as the request in startDownload; startDownload uses it to delete a
        // leftover, and the pre-Android 7 install uses it for a file uri.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FILE_NAME);
    }

    private void showDownloadingPopup()
    {
        // A second call while the popup exists does nothing.
        if(popupDownloading == null)
        {
            popupDownloading = new CustomDialog(this);
            popupDownloading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupDownloading.setContentView(R.layout.popup_loading);
            popupDownloading.setCancelable(false);
            TextView textViewInfo = popupDownloading.findViewById(R.id.tv_text);
            textViewInfo.setText(getString(R.string.update_downloading));
            textViewInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            textViewInfo.setTypeface(null, Typeface.BOLD);

            // Stretches the text's container to the full height of the popup window.
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) popupDownloading.findViewById(R.id.rl_container).getLayoutParams();
            layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            popupDownloading.findViewById(R.id.rl_container).setLayoutParams(layout);

            // Copies the dialog window's current attributes and overrides only the size, 900 by
            // 600 pixels, so every other attribute stays as the dialog had it.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(popupDownloading.getWindow().getAttributes());
            params.width = 900;
            params.height = 600;
            popupDownloading.getWindow().setAttributes(params);
            popupDownloading.showNoFocus(getWindow().getDecorView());
        }
    }

    private void dismissPopupDownloading()
    {
        // The dismissal is posted to the UI thread; nulling the field lets showDownloadingPopup
        // build a new popup later.
        runOnUiThread(() ->
        {
            if(popupDownloading != null)
            {
                popupDownloading.dismiss();
                popupDownloading = null;
            }
        });
    }

    /**
     * These three overrides are left empty: refreshes, setup changes and new data models do
     * nothing on this screen.
     */
    @Override
    protected void refreshGUI()
    {

    }

    @Override
    public void setupHasChanged()
    {

    }

    @Override
    public void newDataModelReceived(JSONObject baseModel)
    {

    }
}
