package com.jalnetor.commons.network;

/**
 * The name the subscribers of the connected event use.
 */
public interface NetworkConnectedListener extends OnNetworkConnected {
}
