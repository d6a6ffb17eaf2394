/*
 * Observer that runs the wrapped Runnable on every update, ignoring the observable and the data.
 */
package com.elmelia.codecs;

import java.util.Observable;
import java.util.Observer;

class RunnableObserver implements Observer {
	private final Runnable callback;

	RunnableObserver(Runnable callback) {
		this.callback = callback;
	}

	@Override
	public void update(Observable observable, Object data) {
		callback.run();
	}
}
