/*
 * Captures one proxied call, its method and arguments, so the dispatcher can replay it later
 * against the handler's listeners.
 */
package com.elmelia.eventing;

import java.lang.reflect.Method;

class EventInvocation implements Runnable {
	final EventProxyHandler handler;
	private final Method method;
	private final Object[] args;

	EventInvocation(EventProxyHandler handler, Method method, Object[] args) {
		this.handler = handler;
		this.method = method;
		this.args = args;
	}

	@Override
	public void run() {
		handler.fire(method, args);
	}
}
