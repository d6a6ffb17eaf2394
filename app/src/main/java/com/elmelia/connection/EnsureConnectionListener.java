/*
 * Fired by ConnectionManager after it sends an ensure-connection command while the network monitor
 * does not report the network down.
 */
package com.elmelia.connection;

public interface EnsureConnectionListener {
	public abstract void onEnsureConnection();
}
