/*
 * Backs an async publisher: a dynamic proxy that implements one interface. Each void call on the
 * proxy is packed into an EventInvocation and posted to the dispatcher, whose thread then runs
 * fire to invoke the method on every listener in the snapshot. An exception from one listener is
 * logged and the rest still receive the call.
 */
package com.elmelia.eventing;

import com.jalnetor.commons.diagnostic.Track;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class EventProxyHandler implements InvocationHandler {

	/**
	 * The listeners iterable is the snapshot EventBus took, and the proxy uses the interface's own
	 * class loader.
	 */
	public static Object create(Class<?> clazz, Iterable<?> listeners, EventDispatcher dispatcher) {
		Class[] interfaces = (Class[]) Array.newInstance(Class.class, 1);
		interfaces[0] = clazz;
		ClassLoader classLoader = clazz.getClassLoader();
		return Proxy.newProxyInstance(classLoader, interfaces, new EventProxyHandler(listeners, dispatcher));
	}

	public Iterable<?> listeners;
	public EventDispatcher dispatcher;

	private EventProxyHandler(Iterable<?> listeners, EventDispatcher dispatcher) {
		this.listeners = listeners;
		this.dispatcher = dispatcher;
	}

	/** equals, hashCode and toString of the proxy itself, which no listener answers. */
	static Object invokeOnProxy(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("equals")) {
			return proxy == args[0];
		}
		if (method.getName().equals("hashCode")) {
			return System.identityHashCode(proxy);
		}
		// Reached only for methods declared by Object, so the name is always java.lang.Object; an
		// identity hash of 255 gives "java.lang.Object@ff".
		return method.getDeclaringClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Only void methods can be queued, because no result exists when invoke returns. The proxy
		// therefore returns null for events.
		if (method.getDeclaringClass() == Object.class) {
			return invokeOnProxy(proxy, method, args);
		}
		// Tracing runs before the void check, so a rejected non-void call is still traced.
		if (Track.isEnabled("EventBus")) {
			EventTracer.trace(method, args, listeners);
		}

		// The exception is thrown on the caller's thread, before anything is queued.
		if (!returnsVoid(method)) {
			throw new RuntimeException("Only 'void' events supported.");
		}

		dispatcher.post(new EventInvocation(this, method, args));

		return null;
	}

	/**
	 * method.invoke wraps a listener's exception in InvocationTargetException; it is logged and
	 * the loop goes on to the next listener.
	 */
	protected void fire(Method method, Object[] args) {
		for (Object listener : listeners) {
			try {
				method.invoke(listener, args);
			} catch (Exception e) {
				Track.it(e);
			}
		}
	}

	private boolean returnsVoid(Method method) {
		// Matches only the primitive void; a method returning java.lang.Void has a different name
		// and is rejected.
		return method.getReturnType().getName().equals("void");
	}
}
