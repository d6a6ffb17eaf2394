package com.jalnetor.commons.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network at one moment: whether it is connected, whether it is wifi, its
 * ConnectivityManager type, and whether the system restricts background data on it.
 */
public class NetworkSnapshot {
	private final boolean up;
	private final int type;
	private final boolean restricted;

	public NetworkSnapshot(NetworkInfo info, boolean restricted) {
		this.up = info.isConnected();
		this.type = info.getType();
		this.restricted = restricted;
	}

	public boolean isUp() {
		return up;
	}

	public boolean isWifi() {
		return up && type == ConnectivityManager.TYPE_WIFI;
	}

	public int getType() {
		return type;
	}

	public boolean isRestricted() {
		return restricted;
	}
}
