/*
 * Callback interface that receives a single boolean value when invoked.
 */
package com.elmelia.activity;

public interface BooleanCallback {
	void call(boolean value);
}
