package com.elmelia;

/**
 * Callback taking no arguments and returning nothing.
 */
public interface VoidCallback {
	public void call();
}
