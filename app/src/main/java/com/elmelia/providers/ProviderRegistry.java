package com.elmelia.providers;

import java.util.List;

/**
 * Provides server connection settings, read from application resources
 * or fetched remotely.
 */
public interface ProviderRegistry {

    /**
     * Returns null when no account is registered for the email.
     */
    ProviderSettingsPair findSettingsPair(String email);

    List<ProviderSettings> findSettingsList(String email);

    List<ProviderSettings> findDefaults(String email);

	String getProtocol(String email);
}
