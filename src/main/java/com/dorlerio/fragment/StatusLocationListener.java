/*
 * A one-method callback interface whose implementers receive onStatusLocationChange with no
 * arguments.
 */
package com.dorlerio.fragment;

public interface StatusLocationListener {
    void onStatusLocationChange();
}
