package com.elmelia.service;

/**
 * A copy of one host's connection state for the status bar: the state, whether the app means to
 * be connected, the last error and how many retries have run.
 */
public class ConnectionStatus implements Cloneable {
	public ConnectionMode state = ConnectionMode.Disconnected;
	public boolean active;
	public Exception exception;
	public int retryCount;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
