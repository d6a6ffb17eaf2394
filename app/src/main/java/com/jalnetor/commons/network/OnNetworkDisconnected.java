package com.jalnetor.commons.network;

/**
 * Told when the device loses its network connection.
 */
public interface OnNetworkDisconnected {
	void onDisconnected();
}
