/*
 * A contract for objects that accept a command as a JSONObject through sendCommand.
 */
package it.dmd.rcd.util;

import org.json.JSONObject;

public interface DeviceCommandSender 
{
	public void sendCommand(JSONObject json);
}
