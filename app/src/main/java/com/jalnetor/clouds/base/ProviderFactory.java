/*
 * Builds a cloud object for a ProviderType, typed as the shared LoggingBase parent.
 */
package com.jalnetor.clouds.base;

public interface ProviderFactory {
	LoggingBase createCloud(ProviderType providerType);
}
