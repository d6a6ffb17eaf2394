/*
 * Single-method callback interface with no arguments and no return value.
 */
package com.elmelia.activity.messagecompose;

public interface CompletionListener {
	public void onComplete();
}
