/*
 * Base module that builds a child of the default ServiceLocator injector from its own bindings and
 * resolves types through that child.
 */
package com.elmelia.di;

import com.jalnetor.commons.di.InjectionModule;
import com.jalnetor.commons.di.ModuleContainer;
import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Injector;

public abstract class InjectorBase extends InjectionModule {
	protected Injector injector;

	public InjectorBase(ModuleContainer container) {
		super(container);
	}

	// Creates a child injector of the global one with this module's bindings.
	public void initInjector() {
		injector = ServiceLocator.getDefault().getInjector().createChildInjector(this);
	}

	public <T> T resolve(Class<T> _clazz) {
		// Lazy start lets resolve work without an earlier initInjector call.
		if (injector == null) {
			initInjector();
		}
		return injector.getInstance(_clazz);
	}
}
