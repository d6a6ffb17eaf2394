package com.elmelia.contentprovider.settings;

import com.elmelia.importexport.ExportManager;
import com.elmelia.models.Bookmark;

/**
 * Imports the settings handed over by the settings content provider: every account, rule,
 * group, bookmark and optional section takes part.
 */
public class SettingsStore extends ExportManager {
	private static SettingsStore instance;

	public static synchronized SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	@Override
	protected boolean includeBlackWhiteLists() {
		return true;
	}

	@Override
	protected boolean includeTrainingData() {
		return true;
	}

	@Override
	protected boolean includePreferences() {
		return true;
	}

	@Override
	protected boolean isAccountIncluded(String email) {
		return true;
	}

	@Override
	protected boolean isRuleIncluded(String email) {
		return true;
	}

	@Override
	protected boolean isGroupIncluded(String email) {
		return true;
	}

	@Override
	protected boolean isBookmarkIncluded(Bookmark bookmark) {
		return true;
	}
}
