/*
 * Callback taking one int value and returning nothing.
 */
package com.elmelia;

public interface IntCallback {
	public void call(int value);
}
