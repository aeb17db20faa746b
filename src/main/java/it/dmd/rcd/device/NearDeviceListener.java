/*
 * Marks listeners of Near events; every callback comes from DeviceListener.
 */
package it.dmd.rcd.device;

public interface NearDeviceListener extends DeviceListener
{
}
