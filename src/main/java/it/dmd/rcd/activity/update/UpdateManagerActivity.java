/*
 * Checks for and offers an app update on a Wi-Fi device. onCreate shows a "checking" dialog at
 * once and pings a fixed host on a worker thread. If the ping fails, a dialog offers the Wi-Fi
 * setup screen, and a RESULT_OK from that screen repeats the check. If it succeeds, the
 * checkUpdate web service gets the app version as JSON, and the body "true" opens the update
 * dialog while any other body opens the already-updated dialog. Every dialog is built and shown on
 * the UI thread. The exits that give up call disconnectFromInternet, which drops Wi-Fi and
 * finishes the first activity.
 */
package it.dmd.rcd.activity.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import it.dmd.rcd.GlobalVariables;
import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.activity.ActivitiesManager;
import it.dmd.rcd.connection.webservice.WebService;
import it.dmd.rcd.util.CustomDialog;

import java.io.IOException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateManagerActivity extends AbstractActivity
{
    /**
     * Tags the launch of UpdateConnectWifiActivity so onActivityResult can tell its result apart;
     * only RESULT_OK with this code restarts the check.
     */
    private final int REQUEST_CODE = 1;

    /**
     * Each popup field is non-null only while its dialog exists. The show code skips building when
     * the field is set, and the dismiss methods reset it to null so it can be built again.
     */
    private CustomDialog popupUpdate;
    private CustomDialog popupNoUpdate;
    private CustomDialog popupChecking;
    private CustomDialog popupAskForInternet = null;


    public UpdateManagerActivity()
    {
        popupUpdate = null;
        popupNoUpdate = null;
        popupChecking = null;
        popupAskForInternet = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_manager);

        // onCreate runs on the UI thread, so runOnUiThread runs the checking dialog at once. The
        // worker's later dismiss is queued behind it and always finds the dialog.
        new Thread(() -> checkAvailableUpdate()).start();
        runOnUiThread(() -> showCheckingPopup(this.getString(R.string.check_internet_connection)));
    }

    /**
     * Runs off the UI thread because the ping blocks for a few seconds. Both outcomes hop back to
     * the UI thread, close the checking dialog and then open the next one.
     */
    private void checkAvailableUpdate()
    {
        Log.e(getClass().getCanonicalName(), "checkAvailableUpdate");

        if(checkInternetConnection())
            runOnUiThread(() -> {dismissPopupChecking();
                                 showPopupUpdate();});
        else
            runOnUiThread(() -> {dismissPopupChecking();
                                 showPopupAskForInternet();});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE)
        {
            // Any other result leaves the screen with no popup, because the ask dialog was
            // dismissed before the launch.
            if(resultCode == Activity.RESULT_OK)
                new Thread(() -> checkAvailableUpdate()).start();
        }
    }

    /**
     * Builds the no-internet dialog only when none is shown, so a repeated call while it is open
     * does nothing.
     */
    private void showPopupAskForInternet()
    {
        if(popupAskForInternet == null)
        {
            popupAskForInternet = new CustomDialog(ActivitiesManager.getInstance().getTopActivity());
            popupAskForInternet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupAskForInternet.setContentView(R.layout.popup_two_button);
            popupAskForInternet.setCancelable(false);

            Button btnLeft = (Button) popupAskForInternet.findViewById(R.id.btn_left);
            Button btnRight = (Button) popupAskForInternet.findViewById(R.id.btn_right);

            TextView title = popupAskForInternet.findViewById(R.id.tv_title);
            title.setText(this.getString(R.string.update_needs_internet));
            btnLeft.setText(this.getString(R.string.set_internet_connection));
            btnRight.setText(this.getString(R.string.Cancel));

            // Closes the dialog, then opens the Wi-Fi setup screen for a result that
            // onActivityResult uses to retry.
            btnLeft.setOnClickListener(v ->
            {
                dismissPopupAskForInternet();
                startActivityForResult(new Intent(this, UpdateConnectWifiActivity.class), REQUEST_CODE);
            });

            // Cancel finishes this screen and, through disconnectFromInternet, also drops Wi-Fi
            // and finishes the first activity.
            btnRight.setOnClickListener(v ->
            {
                finish();
                disconnectFromInternet();
                dismissPopupAskForInternet();
            });

            // Stretches the content container to the dialog's height so it fills the 900x600
            // window set below.
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) popupAskForInternet.findViewById(R.id.ll_container).getLayoutParams();
            layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            popupAskForInternet.findViewById(R.id.ll_container).setLayoutParams(layout);

            // Copying the current attributes first means only width and height change; both values
            // are pixels.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(popupAskForInternet.getWindow().getAttributes());
            int width = 900;
            int height = 600;
            params.width = width;
            params.height = height;
            popupAskForInternet.getWindow().setAttributes(params);
            popupAskForInternet.showNoFocus(getWindow().getDecorView());
        }
    }

    /**
     * Must run on the UI thread because it creates dialogs directly; it is reached from the
     * runOnUiThread block in checkAvailableUpdate.
     */
    private void showPopupUpdate()
    {
        showCheckingPopup(this.getString(R.string.check_availability_update));

        // The request body is a JSON object with the app version and a fixed device name, sent as
        // one string.
        JSONObject requestObj = new JSONObject();

        try
        {
            requestObj.put("version", GlobalVariables.VERSION);
            requestObj.put("device","eyetablet");
        }
        catch (Exception ex)
        {
            // If building the JSON fails, an error dialog shows the exception text, and its button
            // drops Wi-Fi.
            ex.printStackTrace();
            dismissPopupChecking();
            showGenericPopup(ex.getMessage(), R.drawable.no, 1000,600, v ->
            {
                dismissPopupGeneric();
                disconnectFromInternet();
            });
        }

        // enqueue sends the request asynchronously, and the outcome arrives in onResponse or
        // onFailure below.
        Call<String> call = WebService.getInstance().getService().checkUpdate(requestObj.toString());
        call.enqueue(new Callback<String>()
        {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                boolean updateEnabled = false;

                // A non-2xx status goes to onFailure as an IOException whose message is the code
                // and reason, for example "404 Not Found". Both kinds of error therefore end in
                // the same dialog.
                if (!response.isSuccessful())
                {
                    onFailure(call, new IOException(response.code() + " " + response.message()));
                    return;
                }

                // Boolean.parseBoolean gives true only for "true" in any letter case. A null body,
                // "false" or any other text leaves updateEnabled false and leads to the
                // already-updated dialog.
                if (response.body() != null)
                {
                    updateEnabled = Boolean.parseBoolean(response.body());
                    System.out.println("Risposta da server : " + response.body());
                }

                UpdateManagerActivity.this.dismissPopupChecking();

                if(updateEnabled)
                {
                    // Only one update dialog can exist at a time; a response that arrives while
                    // one is open adds nothing.
                    if (popupUpdate == null)
                    {
                        popupUpdate = new CustomDialog(ActivitiesManager.getInstance().getTopActivity());
                        popupUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        popupUpdate.setContentView(R.layout.popup_two_button);
                        popupUpdate.setCancelable(false);

                        Button btnLeft = (Button) popupUpdate.findViewById(R.id.btn_left);
                        Button btnRight = (Button) popupUpdate.findViewById(R.id.btn_right);

                        TextView title = popupUpdate.findViewById(R.id.tv_title);
                        title.setText(UpdateManagerActivity.this.getString(R.string.NewUpdate));
                        btnLeft.setText(UpdateManagerActivity.this.getString(R.string.Update));
                        btnRight.setText(UpdateManagerActivity.this.getString(R.string.Cancel));

                        // Update opens the downloader screen and closes the dialog. Unlike the
                        // other exits, it does not call disconnectFromInternet.
                        btnLeft.setOnClickListener(v ->
                        {
                            startActivity(new Intent(UpdateManagerActivity.this, UpdateFileDownloaderActivity.class));
                            dismissPopupUpdate();
                        });

                        // Cancel drops Wi-Fi, which also finishes the first activity, and then
                        // closes the dialog.
                        btnRight.setOnClickListener(v ->
                        {
                            disconnectFromInternet();
                            dismissPopupUpdate();
                        });

                        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) popupUpdate.findViewById(R.id.ll_container).getLayoutParams();
                        layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        popupUpdate.findViewById(R.id.ll_container).setLayoutParams(layout);

                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.copyFrom(popupUpdate.getWindow().getAttributes());
                        int width = 900;
                        int height = 600;
                        params.width = width;
                        params.height = height;
                        popupUpdate.getWindow().setAttributes(params);
                        popupUpdate.showNoFocus(getWindow().getDecorView());
                    }
                }
                else
                {
                    // Unlike the other dialogs, the no-update dialog keeps its layout's default
                    // window size.
                    if(popupNoUpdate == null)
                    {
                        popupNoUpdate = new CustomDialog(ActivitiesManager.getInstance().getTopActivity());
                        popupNoUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        popupNoUpdate.setContentView(R.layout.popup_one_button);
                        popupNoUpdate.setCancelable(false);

                        Button btnOk = (Button) popupNoUpdate.findViewById(R.id.btn_ok);

                        TextView title = popupNoUpdate.findViewById(R.id.tv_title);
                        title.setText(UpdateManagerActivity.this.getString(R.string.Update));
                        TextView message = popupNoUpdate.findViewById(R.id.tv_message);
                        message.setText(UpdateManagerActivity.this.getString(R.string.AlreadyUpdated));

                        // OK ends the flow the same way as Cancel: Wi-Fi off, first activity
                        // finished, dialog closed.
                        btnOk.setOnClickListener(v ->
                        {
                            disconnectFromInternet();
                            dismissPopupNoUpdate();
                        });

                        popupNoUpdate.showNoFocus(getWindow().getDecorView());
                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                // Network errors and non-2xx responses both end here. The dialog shows the
                // Throwable's message, and its button drops Wi-Fi.
                UpdateManagerActivity.this.dismissPopupChecking();
                UpdateManagerActivity.this.showGenericPopup(t.getMessage(), R.drawable.no,1000,600,v ->
                {
                    UpdateManagerActivity.this.dismissPopupGeneric();
                    UpdateManagerActivity.this.disconnectFromInternet();
                });
            }
        });
    }

    /**
     * Does nothing when a checking dialog already exists, so the message is set only at creation.
     * To change the text, callers must dismiss the old dialog first.
     */
    private void showCheckingPopup(String message)
    {
        if(popupChecking == null)
        {
            // Uses this activity as context, while the other dialogs use the top activity from
            // ActivitiesManager.
            popupChecking = new CustomDialog(this);
            popupChecking.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupChecking.setContentView(R.layout.popup_loading);
            popupChecking.setCancelable(false);
            TextView textViewInfo = popupChecking.findViewById(R.id.tv_text);
            textViewInfo.setText(message);
            // The text is 30 scaled pixels and bold.
            textViewInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            textViewInfo.setTypeface(null, Typeface.BOLD);

            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) popupChecking.findViewById(R.id.rl_container).getLayoutParams();
            layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            popupChecking.findViewById(R.id.rl_container).setLayoutParams(layout);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(popupChecking.getWindow().getAttributes());
            int width = 900;
            int height = 600;
            params.width = width;
            params.height = height;
            popupChecking.getWindow().setAttributes(params);

            popupChecking.showNoFocus(getWindow().getDecorView());
        }
    }

    /**
     * Empty override; this screen has no view state to refresh.
     */
    @Override
    protected void refreshGUI()
    {

    }

    /**
     * Each dismiss method posts to the UI thread, so it can be called from any thread. It does
     * nothing when its dialog is already gone.
     */
    private void dismissPopupUpdate()
    {
        runOnUiThread(() ->
        {
            if (popupUpdate != null)
            {
                popupUpdate.dismiss();
                popupUpdate = null;
            }
        });
    }

    private void dismissPopupAskForInternet()
    {
        runOnUiThread(() ->
        {
            if (popupAskForInternet != null)
            {
                popupAskForInternet.dismiss();
                popupAskForInternet = null;
            }
        });
    }

    private void dismissPopupNoUpdate()
    {
        runOnUiThread(() ->
        {
            if (popupNoUpdate != null)
            {
                popupNoUpdate.dismiss();
                popupNoUpdate = null;
            }
        });
    }

    private void dismissPopupChecking()
    {
        runOnUiThread(() ->
        {
            if (popupChecking != null)
            {
                popupChecking.dismiss();
                popupChecking = null;
            }
        });
    }

    /**
     * Disconnects the current Wi-Fi network and finishes the activity that ActivitiesManager
     * reports as first, which closes more than this screen.
     */
    private void disconnectFromInternet()
    {
        Log.e(getClass().getName(), "DISCONNECT TO INTERNET");
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.disconnect();
        ActivitiesManager.getInstance().getFirstActivity().finish();
    }


    /**
     * Blocks the calling thread while ping runs: -c 2 sends two echo requests and -W 2 waits up to
     * two seconds for each reply.
     */
    private boolean checkInternetConnection()
    {
        Runtime runtime = Runtime.getRuntime();
        Process pingProcess;
        boolean isInternetConnected = false;

        try
        {
            pingProcess = runtime.exec("/system/bin/ping -c 2 -W 2 8.8.8.8");
            // waitFor returns ping's exit status. Only 0 counts as connected; any other status, a
            // failed launch or an interrupt gives false.
            int code = pingProcess.waitFor();
            if (code == 0)
                isInternetConnected = true;
        }
        catch (IOException | InterruptedException e)
        {
            e.printStackTrace();
            isInternetConnected = false;
        }
        return isInternetConnected;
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
