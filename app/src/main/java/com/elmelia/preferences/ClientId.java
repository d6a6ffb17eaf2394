/*
 * Carries a client uuid string; load reads it through the ClientIdStore from the service locator.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;

public class ClientId {
	public String uuid;

	public static ClientId load() {
		ClientIdStore store = ServiceLocator.get(ClientIdStore.class);
		return store.readClientId();
	}
}
