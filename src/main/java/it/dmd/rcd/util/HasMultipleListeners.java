/*
 * Gives access to an object's separate lists of near-device and far-device listeners.
 */
package it.dmd.rcd.util;

import it.dmd.rcd.device.FarDeviceListener;
import it.dmd.rcd.device.NearDeviceListener;

import java.util.List;

public interface HasMultipleListeners {
	List<NearDeviceListener> getNearListeners();
	List<FarDeviceListener> getFarListeners();
}
