/*
 * Callback base with empty bodies; subclasses override only the events they need.
 */
package com.elmelia.async;

public class ResultCallback {
	public void onResult(Object result) {
	}

	public void onFinished() {
	}

	public void onError(Exception exception) {
	}

	public void onUpdate(Object update) {
	}
}
