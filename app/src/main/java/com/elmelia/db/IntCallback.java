/*
 * Callback that receives a single int value.
 */
package com.elmelia.db;

public interface IntCallback {

	void accept(int value);
}
