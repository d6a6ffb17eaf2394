/*
 * Subclasses call the protected bind methods, which only record entries in the container passed
 * in; configure hands the binder to that container, so every declaration made before configuration
 * applies.
 */
package com.jalnetor.commons.di;

import com.google.inject.Binder;
import com.google.inject.Module;

/**
 * A module whose bindings are declared in its constructor, into the given container; installed
 * with ServiceLocator.init.
 */
public abstract class BindingModule implements Module {

	private final BindingContainer container;

	protected BindingModule(BindingContainer container) {
		this.container = container;
	}

	protected <T> void bindInstance(Class<T> type, T instance) {
		container.addInstance(type, instance);
	}

	/**
	 * A one-argument call binds the class to itself, as a singleton here and unscoped in
	 * bind(Class).
	 */
	protected <T> void bindSingleton(Class<T> type) {
		container.add(type, type, true);
	}

	protected <T> void bindSingleton(Class<T> type, Class<? extends T> implementation) {
		container.add(type, implementation, true);
	}

	protected <T> void bind(Class<T> type, Class<? extends T> implementation) {
		container.add(type, implementation, false);
	}

	protected <T> void bind(Class<T> type) {
		container.add(type, type, false);
	}

	@Override
	public void configure(Binder binder) {
		container.configure(binder);
	}
}
