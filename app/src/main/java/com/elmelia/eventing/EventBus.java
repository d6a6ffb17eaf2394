/*
 * Keeps listeners grouped by the interface they implement, and returns publishers: dynamic proxies
 * of that interface which forward each call to the listeners. Each publisher works on a snapshot
 * of the listeners taken when it was created, so later registrations don't reach it. Sync
 * publishers call listeners inline; async ones post each call to a single EventDispatcher created
 * lazily on first use, unless direct mode is on.
 */
package com.elmelia.eventing;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventBus {
	private EventDispatcher dispatcher;
	private HashMap<Class<?>, ListenerMap<Object, Object>> subscribers = new HashMap();
	private boolean directMode = false;

	public synchronized <T> void register(EventBus2 eventBus2, T listener) {
		T instance = registerInterfaces(listener);
		eventBus2.add(instance);
	}

	/**
	 * getInterfaces lists only the interfaces the listener's own class declares; for example,
	 * RequestSubscriber goes under CancelListener. A class that declares none is filed under its
	 * superclass.
	 */
	private synchronized <T> T registerInterfaces(T listener) {
		boolean hasInterfaces = listener.getClass().getInterfaces().length != 0;
		if (hasInterfaces) {
			for (Class iface : listener.getClass().getInterfaces()) {
				addListener(iface, listener);
			}
		} else {
			addListener(listener.getClass().getSuperclass(), listener);
		}
		return listener;
	}

	/**
	 * The map works as a set: the listener is the key and the value is always null, so registering
	 * the same listener twice keeps a single entry.
	 */
	private <T> void addListener(Class<?> iface, T listener) {
		boolean hasMap = subscribers.containsKey(iface);
		if (!hasMap) {
			subscribers.put(iface, new ListenerMap<Object, Object>());
		}
		subscribers.get(iface).put(listener, null);
	}

	public <T> T getSyncPublisher(Class<T> clazz) {
		List<T> listeners;
		synchronized (this) {
			listeners = snapshotListeners(clazz);
		}
		return (T) SyncEventProxy.create(clazz, listeners);
	}

	/**
	 * In direct mode even async requests get a synchronous proxy, so listeners run on the caller's
	 * thread.
	 */
	public <T> T getAsyncPublisher(Class<T> clazz) {
		T r;
		if (directMode) {
			r = getSyncPublisher(clazz);
		} else {
			List<T> listeners;
			synchronized (this) {
				listeners = snapshotListeners(clazz);
				if (dispatcher == null) {
					dispatcher = new EventDispatcher();
				}
			}
			r = (T) EventProxyHandler.create(clazz, listeners, dispatcher);
		}
		return r;
	}

	/**
	 * With no listeners the list is empty and the proxy does nothing. The copy is taken under the
	 * map's own lock.
	 */
	private <T> List<T> snapshotListeners(Class<T> clazz) {
		ListenerMap<Object, Object> listenerMap = subscribers.get(clazz);
		List<T> listeners;
		if (listenerMap == null) {
			listeners = CollectionUtils.newList();
		} else {
			synchronized (listenerMap) {
				listeners = (List<T>) new ArrayList<Object>(listenerMap.keySet());
			}
		}
		return listeners;
	}

	/**
	 * Affects only publishers created later; async publishers already handed out keep posting to
	 * the dispatcher.
	 */
	public void enableDirectCalls() {
		directMode = true;
	}
}
