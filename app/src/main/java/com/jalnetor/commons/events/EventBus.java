package com.jalnetor.commons.events;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.eventing.EventBus2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers events by listener interface. A listener is registered together with the owner that
 * keeps it alive (EventBus2); the bus itself holds listeners weakly. A publisher is a proxy of the
 * listener interface: calling one of its methods calls that method on every listener registered
 * for the interface.
 */
public class EventBus {

	private final Map<Class<?>, Map<Object, Boolean>> subscribers = new HashMap<Class<?>, Map<Object, Boolean>>();

	private ExecutorService dispatcher;

	private boolean directMode = false;

	/**
	 * A listener is filed under each interface its own class declares directly. Only when there
	 * are none is it filed under its superclass.
	 */
	public synchronized <T> void register(EventBus2 owner, T listener) {
		owner.add(listener);
		Class<?>[] interfaces = listener.getClass().getInterfaces();
		if (interfaces.length != 0) {
			for (Class<?> iface : interfaces) {
				addSubscriber(iface, listener);
			}
		} else {
			addSubscriber(listener.getClass().getSuperclass(), listener);
		}
	}

	public <T> void subscribe(EventBus2 owner, T listener) {
		register(owner, listener);
	}

	public <T> void addListener(EventBus2 owner, T listener) {
		register(owner, listener);
	}

	private void addSubscriber(Class<?> iface, Object listener) {
		Map<Object, Boolean> listeners = subscribers.get(iface);
		if (listeners == null) {
			listeners = new WeakHashMap<Object, Boolean>();
			subscribers.put(iface, listeners);
		}
		listeners.put(listener, Boolean.TRUE);
	}

	private synchronized List<Object> snapshot(Class<?> clazz) {
		Map<Object, Boolean> listeners = subscribers.get(clazz);
		return listeners == null ? new ArrayList<Object>() : new ArrayList<Object>(listeners.keySet());
	}

	/**
	 * Calls the listeners on the caller's thread, in turn; a failing listener is tracked and the
	 * rest still get the event. The listeners are those registered when the publisher is taken.
	 */
	public <T> T getSyncPublisher(Class<T> clazz) {
		final List<Object> listeners = snapshot(clazz);
		return createProxy(clazz, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				return deliver(listeners, method, args);
			}
		});
	}

	/**
	 * Calls the listeners later, on the bus's own thread (on the caller's thread once
	 * enableDirectCalls ran).
	 */
	public <T> T getAsyncPublisher(Class<T> clazz) {
		if (directMode) {
			return getSyncPublisher(clazz);
		}
		final List<Object> listeners = snapshot(clazz);
		final ExecutorService executor;
		synchronized (this) {
			if (dispatcher == null) {
				dispatcher = Executors.newSingleThreadExecutor();
			}
			executor = dispatcher;
		}
		return createProxy(clazz, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, final Method method, final Object[] args) {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						deliver(listeners, method, args);
					}
				});
				Class<?> type = method.getReturnType();
				return type.isPrimitive() && type != void.class ? defaultValue(type) : null;
			}
		});
	}

	public void enableDirectCalls() {
		directMode = true;
	}

	public <T> T fire(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T get(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T getListener(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T getService(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T getChannel(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T getProxy(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T getSubscriber(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T getPublisher(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T publisher(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T broadcast(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T raise(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T dispatch(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T dispatcher(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T listeners(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T of(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T proxyFor(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	/**
	 * Null while no listener is registered for the interface.
	 */
	public <T> T find(Class<T> clazz) {
		return snapshot(clazz).isEmpty() ? null : getSyncPublisher(clazz);
	}

	public <T> T resolve(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T getHandler(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	public <T> T post(Class<T> clazz) {
		return getSyncPublisher(clazz);
	}

	@SuppressWarnings("unchecked")
	private static <T> T createProxy(Class<T> clazz, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz }, handler);
	}

	/**
	 * The result is that of the last listener called; null when there is none.
	 */
	private static Object deliver(List<Object> listeners, Method method, Object[] args) {
		Object result = null;
		for (Object listener : listeners) {
			try {
				method.setAccessible(true);
				result = method.invoke(listener, args);
			} catch (InvocationTargetException e) {
				Track.it(e.getCause());
			} catch (Exception e) {
				Track.it(e);
			}
		}
		if (result == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
			return defaultValue(method.getReturnType());
		}
		return result;
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) {
			return Boolean.FALSE;
		}
		if (type == char.class) {
			return Character.valueOf((char) 0);
		}
		if (type == long.class) {
			return Long.valueOf(0);
		}
		if (type == float.class) {
			return Float.valueOf(0);
		}
		if (type == double.class) {
			return Double.valueOf(0);
		}
		if (type == byte.class) {
			return Byte.valueOf((byte) 0);
		}
		if (type == short.class) {
			return Short.valueOf((short) 0);
		}
		return Integer.valueOf(0);
	}
}
