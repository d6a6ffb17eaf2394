/*
 * States a ConnectionMonitor reports; while the device is offline, a requested Disconnected is
 * stored as NoNetwork instead.
 */
package com.elmelia.service;

public enum ConnectionMode {
	Disconnected, Connecting, Connected, NoNetwork,
}
