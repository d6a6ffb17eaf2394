package com.jalnetor.commons.injection;

import com.jalnetor.commons.di.ServiceLocator;

/**
 * Fills an object's @Inject members from the application's services (the current ServiceLocator);
 * before the Application has installed one there is nothing to fill them from.
 */
public class Injector {
	public static void inject(Object instance) {
		ServiceLocator locator = ServiceLocator.get();
		if (locator != null) {
			locator.getInjector().injectMembers(instance);
		}
	}
}
