/*
 * Callbacks a page implements to react to becoming visible and to resuming.
 */
package com.dorlerio.fragment;

public interface OnVisibleCallback {
    void onVisible();
    void onResume();
}
