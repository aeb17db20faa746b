/*
 * Callback through which the drawer reports the total pixel height it drew.
 */
package it.dmd.rcd.nvtests.nvread;

public interface HeightListener {
    void updateHeight(int heightScrollView);
}
