/*
 * Contract for finding server settings by folder or by email address, and a folder's incoming
 * protocol.
 */
package com.elmelia.providers;

import java.util.List;

public interface ProviderLookup {
	ProviderPair findProviderPair(String folder);

	List<ProviderSettings> findProvidersForDomain(String email);

	List<ProviderSettings> getInternalProviders(String email);

	String getProtocol(String email);
}
