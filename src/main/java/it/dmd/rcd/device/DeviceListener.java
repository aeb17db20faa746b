package it.dmd.rcd.device;

import org.json.JSONObject;

/**
 * Callbacks that Far and Near hand to their listeners, from the socket threads.
 */
public interface DeviceListener
{
	void connectionStateChanged(boolean isConnected);
	void newDataModelReceived(JSONObject data);
	void testListChanged();
	void groupListChanged();
	void examListChanged();
	void setupHasChanged();
}
