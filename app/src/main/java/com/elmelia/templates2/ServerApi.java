/*
 * Declares the server calls for bug reports, surveys, settings lookup by domain and saving
 * settings or providers; each may throw any Exception.
 */
package com.elmelia.templates2;

import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSettingsPair;

public interface ServerApi {
	void saveSettings(String version, ProviderSettings settings) throws Exception;

	void saveProvider(String version, ProviderSettingsPair settings) throws Exception;

	void submitReport(String version, String report) throws Exception;

	String findSettings(String version, String domain) throws Exception;

	void submitSurvey(String version, String report) throws Exception;
}
