package com.elmelia.eventing;

import com.jalnetor.commons.diagnostic.Track;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A publisher that calls every listener of the event interface in turn on the caller's thread.
 */
public class SyncEventProxy implements InvocationHandler {

	public static Object create(Class<?> clazz, Iterable<?> listeners) {
		return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] { clazz }, new SyncEventProxy(listeners));
	}

	private final Iterable<?> listeners;

	private SyncEventProxy(Iterable<?> listeners) {
		this.listeners = listeners;
	}

	/**
	 * A failing listener is logged and the rest still receive the event. The proxy returns null for
	 * events.
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			return EventProxyHandler.invokeOnProxy(proxy, method, args);
		}
		if (Track.isEnabled("EventBus")) {
			EventTracer.trace(method, args, listeners);
		}
		for (Object listener : listeners) {
			try {
				method.invoke(listener, args);
			} catch (Exception e) {
				Track.it(e);
			}
		}
		return null;
	}
}
