/*
 * Lets the user pick a Wi-Fi network from a scan, type its password, and join it, then returns
 * RESULT_OK to the caller once Wi-Fi reports connected. onCreate switches Wi-Fi on and calls
 * btnScanPressed. That registers two receivers, wipes every saved network, resets the list and
 * starts a scan. WifiListListener fills two parallel lists and shows them, after which a tap on a
 * row leads through two popups to connectToWifi. From then on, WifiChangeStatusListener waits for
 * a connected state while a one-second TimerTask counts toward a retry popup. The popup fields are
 * built only while null and set back to null on dismissal, so each can be shown again.
 */
package it.dmd.rcd.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.util.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UpdateConnectWifiActivity extends AbstractActivity
{
	/**
	 * Loop index reused by WifiListListener.onReceive instead of a local variable.
	 */
	private int i = 0;
	private final String TAG = "[Network Conf List]";
	private WifiManager wifiManager;
	private List<ScanResult> netList;
	private List<String> wifiArrayList;
	private List<String> wifiArrayListDetailed;
	private ListView listViewWifi;
	private ArrayAdapter<String> arrayAdapter;
	private WifiListListener wifiListListener;
	private WifiChangeStatusListener wifiChangeStatusListener;
	private String WifiNetworkName = "";
	private String WifiNetworkPassword = "";
	private final Handler handler = new Handler();
	private int nCounter = 0;
	/**
	 * Single Timer that runs the connection-timeout task; onDestroy cancels it so no tick fires
	 * after the activity is gone.
	 */
	private Timer t = new Timer();
	/**
	 * Number of one-second ticks before the retry popup appears.
	 */
	private int timeoutMax = 40;
	private TimerTask mTimerTask;
	private CustomDialog popupConnection = null;
	private CustomDialog popupRetryConnection = null;
	private CustomDialog popupEnterPassword = null;
	/**
	 * Stays false until connectToWifi runs, so connectivity broadcasts that arrive before the user
	 * chooses a network, such as those caused by enabling Wi-Fi, do not close the activity.
	 */
	private boolean enableReturnToManager = false;
	
	/**
	 * Sets up the wifi network list and its receivers, enables wifi and
	 * starts a scan.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_wifi_list);

		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		listViewWifi = (ListView) findViewById(R.id.lvNetworkConfList);

		wifiListListener = new WifiListListener();

		wifiChangeStatusListener = new WifiChangeStatusListener();

		ClickItemList clickList = new ClickItemList();

		listViewWifi.setOnItemClickListener(clickList);

		// Wi-Fi must be on before the scan starts; enableWifi blocks until it is.
		enableWifi();

		// scansiona le reti wifi automaticamente
		btnScanPressed(null);
	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
		// Each receiver is unregistered in its own try block because either may already be gone.
		// WifiListListener removes itself after one scan, and the status listener removes both on
		// success. Unregistering a receiver that is not registered throws.
		try
		{
			Log.e(getClass().getCanonicalName(), "onDestroy()");
			unregisterReceiver(wifiListListener);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			unregisterReceiver(wifiChangeStatusListener);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		t.cancel();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void newDataModelReceived(JSONObject dataModel)
	{
		// Do nothing necessary for this activity
	}

	@Override
	protected void refreshGUI()
	{
		// Do nothing necessary for this activity
	}

	@Override
	public void setupHasChanged()
	{
		// Do nothing necessary for this activity
	}

	public class ClickItemList implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
		{
			/**
			 * This button defines the method that will run if the CONFIRM button
			 * in the pop-up is pressed
			 */
			OnClickListener connectButton = new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismissPopupGenericTwoButton();
					WifiNetworkName = wifiArrayList.get(position);
					
					// The password dialog is built only while the field is null;
					// dismissPopupEnterPassword resets it so the next selection builds a fresh
					// one.
					if (popupEnterPassword == null)
					{
						popupEnterPassword = new CustomDialog(UpdateConnectWifiActivity.this);
						popupEnterPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
						popupEnterPassword.setContentView(R.layout.popup_one_button_edittext);
						popupEnterPassword.setCancelable(false);
						Button OKButton = (Button) popupEnterPassword.findViewById(R.id.btn_ok);
				    	final EditText mEdit = (EditText) popupEnterPassword.findViewById(R.id.edit_text);
				    	((TextView) popupEnterPassword.findViewById(R.id.tv_title)).setText(getString(R.string.InsertWifiPassword));
						OKButton.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// The password is read only when OK is pressed, after
								// WifiNetworkName was set from the tapped row, so connectToWifi
								// sees both values.
								WifiNetworkPassword = mEdit.getText().toString();
								connectToWifi();	
								dismissPopupEnterPassword();
							}
						});
						LayoutParams params = (LayoutParams) popupEnterPassword.findViewById(R.id.rl_container).getLayoutParams();
						params.height = LayoutParams.FILL_PARENT;
						popupEnterPassword.findViewById(R.id.rl_container).setLayoutParams(params);
						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						lp.copyFrom(popupEnterPassword.getWindow().getAttributes());
						// Dialog size is set in pixels, 1000 by 600.
						lp.width = 1000;
						lp.height = 600;
						popupEnterPassword.getWindow().setAttributes(lp);
						popupEnterPassword.showNoFocus(getWindow().getDecorView());
					}
				}
			};

			/**
			 * This button defines the method that will run if the DISMISS
			 * button in the pop-up is pressed
			 */
			OnClickListener dismissButton = new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismissPopupGenericTwoButton();
				}
			};
			showGenericPopupTwoButton(getString(R.string.network_connect_popup) + wifiArrayList.get(position), 1000, 600, connectButton, dismissButton);
		}
	}

	class WifiListListener extends BroadcastReceiver
	{
		/**
		 * The onReceive method defines the READ WIFI method triggered by the
		 * Scan button
		 */
		public void onReceive(Context c, Intent intent)
		{
			netList = wifiManager.getScanResults();
			int no_of_Networks = netList.size();
			String Quality = "";
			Log.e(TAG, "Numero di reti trovate : " + no_of_Networks);

			// level is negative dBm, so its absolute value grows as signal weakens. For example,
			// -55 gives 55, which is Good, and -70 gives 70, which is Poor. A level of 0 also
			// falls through to Poor.
			for (i = 0; i < no_of_Networks; ++i)
			{
				ScanResult result = netList.get(i);
				Log.e(TAG, "Rete trovata : " + result.SSID);
				int strength = Math.abs(result.level);
				if (strength > 0 && strength <= 50)
					Quality = "Excellent";
          	  	else if (strength > 50 && strength <= 60)  
          	  		Quality = "Good";
          	  	else if (strength > 60 && strength <= 67)
          	  		Quality = "Sufficient";
				else
					Quality = "Poor";
				wifiArrayListDetailed.add(result.SSID +" (" + Quality + " " + result.level + " dBm)");
				wifiArrayList.add(result.SSID);
			}

			// wifiArrayList is emptied only by initListView before each scan, so this checks the
			// results of the current scan.
			if (wifiArrayList.isEmpty())
			{
				Log.e(TAG, "WIFI receiver - non sono state trovate reti DMD disponibili");
				Toast.makeText(UpdateConnectWifiActivity.this, "No wifi network found!", Toast.LENGTH_LONG).show();
				wifiManager.disconnect();
			}
			else
			{
				listViewWifi.setAdapter(arrayAdapter);
			}

			// The receiver handles one scan result and removes itself, so a new scan needs
			// btnScanPressed to register it again.
			unregisterReceiver(this);
		}
	}

	class WifiChangeStatusListener extends BroadcastReceiver
	{
		/**
		 * Once a connection was requested and wifi is connected, returns
		 * RESULT_OK and closes the activity
		 */
		@Override
		public void onReceive(Context c, Intent intent)
		{
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Both conditions must hold: the broadcast must say Wi-Fi is connected, and a
			// connection must have been requested through connectToWifi.
			if (mWifi.isConnected() && enableReturnToManager)
			{
				Log.e(TAG, "Return to Manager : connected to :" + wifiManager.getConnectionInfo().getSSID());
				// Stops the timeout ticks so the retry popup cannot appear after success.
				if(mTimerTask!=null)
					mTimerTask.cancel();
				
				try {
					unregisterReceiver(wifiListListener);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				try {
					unregisterReceiver(wifiChangeStatusListener);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			
				{
					dismissPopupConnection();
					Intent returnToManager = new Intent();
					UpdateConnectWifiActivity.this.setResult(RESULT_OK, returnToManager);
					finish();
				}
			}
		}
	}

	/**
	 * Disconnects if connected, then removes and saves away every configured network, so the
	 * network added later by connectToWifi is the only saved one.
	 */
	private void deleteNetworkConfigurations()
	{
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifi.isConnected())
			wifiManager.disconnect();
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		for (WifiConfiguration i : list)
		{
			wifiManager.removeNetwork(i.networkId);
			wifiManager.saveConfiguration();
		}
	}

	private void initListView()
	{
		listViewWifi.setAdapter(null);
		wifiArrayList = new ArrayList<String>();
		wifiArrayListDetailed = new ArrayList<String>();
		// The adapter wraps the detailed list itself, so rows added by the scan receiver appear
		// once the adapter is set on the list view.
		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, wifiArrayListDetailed);
	}


	private void connectToWifi()
	{
		enableReturnToManager = true;

		Log.e(TAG, "Provo a connettermi alla rete " + WifiNetworkName);
		WifiConfiguration wifiConfig = new WifiConfiguration();
		// WifiConfiguration expects quoted strings for an ASCII SSID and passphrase. For example,
		// a name of MyNet becomes "MyNet" with the quotes included.
		wifiConfig.SSID = "\"" + WifiNetworkName + "\"";
		wifiConfig.preSharedKey = "\"" + WifiNetworkPassword + "\"";
		int netId = wifiManager.addNetwork(wifiConfig);
		wifiManager.saveConfiguration();
		// Passing true disables the other configured networks so the device tries only this one.
		wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();
		showConnectionPopup();
		startTimeoutConnection();
	}

	public void startTimeoutConnection()
	{	
	   // Each tick is posted to the handler, so nCounter and the popups are changed on the main
	   // thread. The first tick runs at once, so the fortieth, which shows the retry popup, lands
	   // about 39 seconds after the start. The counter is reset to 0 there so a later attempt
	   // starts its count again.
	   mTimerTask = new TimerTask()
	    {
	        @Override
	        public void run()
	        {
	            handler.post(new Runnable()
	            {
	                public void run()
	                {
	                	nCounter++;
	                	if(nCounter == timeoutMax)
	                	{
	                		dismissPopupConnection();
	                		showRetryConnectionPopup();
	            			nCounter = 0;
	            			if(mTimerTask!=null)
	            				mTimerTask.cancel();
	            			return;
	                	}
	                }
	            });
	        }
	    };
	    t.schedule(mTimerTask, 0, 1000);
	}

	public void btnScanPressed(View view)
	{
		// Receivers are registered before the scan starts so the scan-results broadcast is not
		// missed.
		registerReceiver(wifiListListener, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		registerReceiver(wifiChangeStatusListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registerReceiver(wifiChangeStatusListener, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		// This local Thread t is unrelated to the Timer field. Its only work is to post the block
		// back to the UI thread, where configurations are cleared and the lists reset before
		// startScan, so results land in fresh lists.
		Thread t = new Thread(new Runnable() { 
			@Override public void run() 
			{
				runOnUiThread(new Runnable() { 
					public void run() 
					{ 
						deleteNetworkConfigurations(); 
						initListView();
						wifiManager.startScan();
					}
				});
			}
		});
		t.start();
	}

	public void rebootWifi(View view)
	{
		// Both calls block the calling thread until Wi-Fi reaches the requested state.
		disableWifi();
		enableWifi();
		/**
		 * This button defines the method that will run if the button in
		 * the pop-up is pressed
		 */
		OnClickListener clickButtonCancel = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The popup button resets the list and adapter. No new scan is started here.
				initListView();
				dismissPopupGeneric();
			}
		};
		showGenericPopup(getString(R.string.network_wifi_reboot_popup), R.drawable.wifi, 1000, 600, clickButtonCancel);
	}

	private void enableWifi()
	{
		if (!wifiManager.isWifiEnabled())
		{
			Log.e(TAG, "Enable Wifi");
			wifiManager.setWifiEnabled(true);
			try
			{
				// Polls every 100 ms on the calling thread, which is the UI thread when called
				// from onCreate or rebootWifi. An interrupt ends the wait early.
				while(!wifiManager.isWifiEnabled())
				{
					Thread.sleep(100);
				}
			}
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	}

	private void disableWifi()
	{
		if (wifiManager.isWifiEnabled())
		{
			Log.e(TAG, "Disable Wifi");
			wifiManager.setWifiEnabled(false);
			try
			{
				while(wifiManager.isWifiEnabled())
				{
					Thread.sleep(100);
				}
			}
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	private void showConnectionPopup()
	{	
		// Built only while null, so repeated connection attempts do not stack dialogs;
		// dismissPopupConnection clears the field.
		if(popupConnection == null)
		{
			popupConnection = new CustomDialog(this);
			popupConnection.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popupConnection.setContentView(R.layout.popup_loading);
			popupConnection.setCancelable(false);
			((TextView) popupConnection.findViewById(R.id.tv_text)).setText(getString(R.string.Connecting));
			((TextView) popupConnection.findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			((TextView) popupConnection.findViewById(R.id.tv_text)).setTypeface(null, Typeface.BOLD);
			LayoutParams params = (LayoutParams) popupConnection.findViewById(R.id.rl_container).getLayoutParams();
			params.height = LayoutParams.FILL_PARENT;
			popupConnection.findViewById(R.id.rl_container).setLayoutParams(params);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(popupConnection.getWindow().getAttributes());
			// Dialog size is set in pixels, 600 by 400.
			lp.width = 600;
			lp.height = 400;
			popupConnection.getWindow().setAttributes(lp);
			popupConnection.showNoFocus(getWindow().getDecorView());
		}
	}
	
	private void showRetryConnectionPopup()
	{	
		if(popupRetryConnection == null)
		{
			popupRetryConnection = new CustomDialog(this);
			popupRetryConnection.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popupRetryConnection.setContentView(R.layout.popup_retry_connection);
			popupRetryConnection.setCancelable(false);
			((TextView) popupRetryConnection.findViewById(R.id.tv_text)).setText(getString(R.string.ConnectionFailed));
			((TextView) popupRetryConnection.findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			((TextView) popupRetryConnection.findViewById(R.id.tv_text)).setTypeface(null, Typeface.BOLD);
			((Button) popupRetryConnection.findViewById(R.id.btn_retry)).setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
					// Retry repeats the full scan sequence, including wiping saved networks, so
					// the user picks a network and enters a password again.
					btnScanPressed(null);
					dismissPopupRetryConnection();
				}
			});
			LayoutParams params = (LayoutParams) popupRetryConnection.findViewById(R.id.rl_container).getLayoutParams();
			params.height = LayoutParams.FILL_PARENT;
			popupRetryConnection.findViewById(R.id.rl_container).setLayoutParams(params);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(popupRetryConnection.getWindow().getAttributes());
			lp.width = 600;
			lp.height = 400;
			popupRetryConnection.getWindow().setAttributes(lp);
			popupRetryConnection.showNoFocus(getWindow().getDecorView());
		}
	}

	/**
	 * Posts to the UI thread so the popup can be dismissed from broadcast callbacks or timer code.
	 * Setting the field to null lets showConnectionPopup build a new dialog next time.
	 */
	private void dismissPopupConnection()
	{	                		
		runOnUiThread(new Runnable() 
		{
			@Override public void run() 
			{
				if(popupConnection!=null)
				{
					popupConnection.dismiss();
					popupConnection = null;
				}
			}
		});
	}
	
	/**
	 * Same pattern as dismissPopupConnection, applied to the password dialog.
	 */
	private void dismissPopupEnterPassword()
	{	                		
		runOnUiThread(new Runnable() 
		{
			@Override public void run() 
			{
				if(popupEnterPassword!=null)
				{
					popupEnterPassword.dismiss();
					popupEnterPassword = null;
				}
			}
		});
	}

	/**
	 * Same pattern again, for the retry dialog, so showRetryConnectionPopup can rebuild it after a
	 * later timeout.
	 */
	private void dismissPopupRetryConnection()
	{
		runOnUiThread(new Runnable() 
		{
			@Override public void run() 
			{
				if(popupRetryConnection!=null)
				{
					popupRetryConnection.dismiss();
					popupRetryConnection = null;
				}
			}
		});
	}
}
