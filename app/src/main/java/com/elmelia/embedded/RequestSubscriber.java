/*
 * Forwards a cancel event to its request, marking it done.
 */
package com.elmelia.embedded;

class RequestSubscriber implements CancelListener {
	final PipeRequest request;

	RequestSubscriber(PipeRequest request) {
		this.request = request;
	}

	@Override
	public void onEvent() {
		request.notifyDone();
	}
}
