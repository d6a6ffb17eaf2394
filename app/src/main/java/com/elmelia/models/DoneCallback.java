/*
 * Single-method listener called through onDone, carrying no data.
 */
package com.elmelia.models;

public interface DoneCallback {
	void onDone();

}
