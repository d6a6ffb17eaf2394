/*
 * Background task, started from the error bar's cancel button, that asks the located
 * MoveCommandQueue to retry failed commands.
 */
package com.elmelia.errorbars;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.offline.MoveCommandQueue;

class ServiceCallRunnable implements Runnable {

	final BackgroundErrorBar bar;

	ServiceCallRunnable(BackgroundErrorBar bar) {
		this.bar = bar;
	}

	@Override
	public void run() {
		ServiceLocator.get(MoveCommandQueue.class).retryFailed();
	}

}
