/*
 * One provider entry from the providers XML: the domain patterns it answers to and the server
 * settings offered when a pattern matches. The parser fills both lists, and the getters return the
 * live lists.
 */
package com.elmelia.providers;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class ProviderGroup {
	private List<String> patterns = CommonHelpers.newArrayList();

	public List<String> getPatterns() {
		return patterns;
	}

	public void addSettings(ProviderSettings settings) {
		this.settings.add(settings);
	}

	public void addPattern(String pattern) {
		patterns.add(pattern);
	}

	private List<ProviderSettings> settings = CommonHelpers.newArrayList();

	public List<ProviderSettings> getSettings() {
		return settings;
	}
}
