package it.dmd.rcd.util;

/**
 * The app's licence check. Nothing in this app grants a licence, so the check refuses.
 */
public class LicenceManager
{
	public boolean licenceValid()
	{
		return false;
	}
}
