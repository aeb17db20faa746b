/*
 * Marks listeners of Far events; every callback comes from DeviceListener.
 */
package it.dmd.rcd.device;

public interface FarDeviceListener extends DeviceListener
{
}
