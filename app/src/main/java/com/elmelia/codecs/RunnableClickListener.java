/*
 * Click listener that runs the wrapped Runnable on each click, whichever view was clicked.
 */
package com.elmelia.codecs;

import android.view.View;

import com.jalnetor.commons.listeners.BaseClickListener;

class RunnableClickListener extends BaseClickListener {
	private final Runnable callback;

	RunnableClickListener(Runnable callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.run();
	}
}
