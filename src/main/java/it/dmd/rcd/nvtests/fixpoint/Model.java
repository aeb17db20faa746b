/*
 * Carries no state or behaviour; an instance is simply handed to the fixpoint Drawer.
 */
package it.dmd.rcd.nvtests.fixpoint;

public class Model {
	
	public Model () {
		super();
	}
}
