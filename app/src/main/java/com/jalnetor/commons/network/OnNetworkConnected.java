package com.jalnetor.commons.network;

/**
 * Told when the device gets a network connection.
 */
public interface OnNetworkConnected {
	void onConnected();
}
