package com.jalnetor.commons.di;

import com.jalnetor.commons.context.ContextSnapshot;
import com.jalnetor.commons.events.EventBus;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

/**
 * The application's services, held by one Guice injector. The Application installs the default
 * locator with its binding modules; a thread that a started task runs on may carry the locator
 * of the thread that started it (capture/restore).
 */
public class ServiceLocator {

	private static volatile ServiceLocator defaultLocator;

	private static final ThreadLocal<ServiceLocator> threadLocator = new ThreadLocal<ServiceLocator>();

	private final Injector injector;

	public ServiceLocator(Injector injector) {
		this.injector = injector;
	}

	/**
	 * Builds the injector from the given modules and makes it the default locator.
	 */
	public static ServiceLocator init(Module... modules) {
		ServiceLocator locator = new ServiceLocator(Guice.createInjector(modules));
		setDefault(locator);
		return locator;
	}

	public static void setDefault(ServiceLocator locator) {
		defaultLocator = locator;
	}

	/**
	 * The locator of the current thread: the one restored on it, else the default one.
	 */
	public static ServiceLocator getDefault() {
		ServiceLocator locator = threadLocator.get();
		return locator != null ? locator : defaultLocator;
	}

	public static ServiceLocator get() {
		return getDefault();
	}

	public static ServiceLocator getInstance() {
		return getDefault();
	}

	public Injector getInjector() {
		return injector;
	}

	public static <T> T get(Class<T> clazz) {
		ServiceLocator locator = getDefault();
		if (locator == null) {
			throw new IllegalStateException("ServiceLocator is not initialized, asked for " + clazz.getName());
		}
		return locator.injector.getInstance(clazz);
	}

	public static <T> T getService(Class<T> clazz) {
		return get(clazz);
	}

	/**
	 * The application's event bus.
	 */
	public static EventBus getTaskRunner() {
		return get(EventBus.class);
	}

	public static <T> T resolve(Class<T> clazz) {
		return get(clazz);
	}

	public static <T> T locate(Class<T> clazz) {
		return get(clazz);
	}

	public static <T> T getInstance(Class<T> clazz) {
		return get(clazz);
	}

	public static <T> T getSingleton(Class<T> clazz) {
		return get(clazz);
	}

	public static <T> T service(Class<T> clazz) {
		return get(clazz);
	}

	public static <T> T at(Class<T> clazz) {
		return get(clazz);
	}

	/**
	 * The current thread's locator, to be restored on another thread.
	 */
	public static ContextSnapshot capture() {
		return new ContextSnapshot(getDefault());
	}

	public static void restore(ContextSnapshot snapshot) {
		threadLocator.set(snapshot == null ? null : snapshot.getLocator());
	}
}
