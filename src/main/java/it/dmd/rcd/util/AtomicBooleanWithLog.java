/*
 * Wraps an AtomicBoolean so a single flag can be read and written from several threads through
 * plain set and get.
 */
package it.dmd.rcd.util;

import java.util.concurrent.atomic.AtomicBoolean;

public class AtomicBooleanWithLog {
	private AtomicBoolean value;
	
	public AtomicBooleanWithLog(boolean initialValue) {
		value = new AtomicBoolean(initialValue);
	}

	// Attenzione! Usare solo i metodi della classe!
	public void set(boolean newValue) {
		value.set(newValue);
	}

	public boolean get() {
		return value.get();
	}
}
