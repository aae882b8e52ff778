/*
 * Callback told whether the device is connected after a network change.
 */
package com.quaretro.util;

public interface NetworkChangeListener {
    public void onNetworkChanged(boolean isConnected);
}
