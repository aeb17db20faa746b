/*
 * Callback with one method, setVisibleRootContainer, that implementers define.
 */
package it.dmd.rcd.util;

public interface VisibilityRootContainerListener {

    void setVisibleRootContainer();
}
