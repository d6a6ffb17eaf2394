/*
 * Lazily builds a Guice child injector from the ServiceLocator's root injector plus this module's
 * bindings, on the first getComponent or an explicit createInjector, then resolves components
 * through it.
 */
package com.elmelia.injection;

import com.jalnetor.commons.di.BaseModule;
import com.jalnetor.commons.di.ModuleConfig;
import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Injector;

public abstract class InjectorBase extends BaseModule {

	protected Injector injector;

	public InjectorBase(ModuleConfig config) {
		super(config);
	}

	public void createInjector() {
		injector = ServiceLocator.get().getInjector().createChildInjector(this);
	}

	public <T> T getComponent(Class<T> c) {
		if (injector == null) {
			createInjector();
		}

		return injector.getInstance(c);
	}

}
