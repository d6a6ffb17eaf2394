/*
 * Each add call stores a small Guice module as a lambda over its arguments; configure replays them
 * in the order they were added, so nothing reaches a binder until configure runs.
 */
package com.jalnetor.commons.di;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bindings a BindingModule declares and installs them into the injector that
 * ServiceLocator builds.
 */
public class BindingContainer implements Module {

	private final List<Module> bindings = new ArrayList<Module>();

	<T> void addInstance(final Class<T> type, final T instance) {
		bindings.add(binder -> binder.bind(type).toInstance(instance));
	}

	<T> void add(final Class<T> type, final Class<? extends T> implementation, final boolean singleton) {
		bindings.add(binder -> {
			// The same class on both sides becomes an untargeted binding, since Guice rejects a
			// class linked to itself.
			if (type == implementation) {
				if (singleton) {
					binder.bind(type).in(Singleton.class);
				} else {
					binder.bind(type);
				}
			} else if (singleton) {
				binder.bind(type).to(implementation).in(Singleton.class);
			} else {
				binder.bind(type).to(implementation);
			}
		});
	}

	@Override
	public void configure(Binder binder) {
		for (Module binding : bindings) {
			binding.configure(binder);
		}
	}
}
