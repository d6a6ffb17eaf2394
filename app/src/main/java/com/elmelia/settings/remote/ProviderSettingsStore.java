/*
 * Contract for a remote store: save settings, look up settings for an address, and submit bug
 * reports and survey text, each keyed by a user id and allowed to throw.
 */
package com.elmelia.settings.remote;

import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;

public interface ProviderSettingsStore {

    void saveSettings(String userId, ProviderSettings settings) throws Exception;

    void saveProviderSettings(String userId, ProviderPair providerPair) throws Exception;

    void submitBugReport(String userId, String text) throws Exception;

    String findSettings(String userId, String address) throws Exception;

    void submitSurvey(String userId, String text) throws Exception;
}
