package com.jalnetor.commons.context;

import com.jalnetor.commons.di.ServiceLocator;

/**
 * The services one thread saw, captured by ServiceLocator.capture for another thread.
 */
public class ContextSnapshot {

	private final ServiceLocator locator;

	public ContextSnapshot(ServiceLocator locator) {
		this.locator = locator;
	}

	public ServiceLocator getLocator() {
		return locator;
	}
}
