package com.elmelia;

import com.elmelia.database.rows.CryptoSettingsRow;

/**
 * The stored encryption settings, one row per email.
 */
public interface CryptoSettingsStore {
	CryptoSettingsRow getSettings(String email);

	void deleteSettings(String email);

	void addSettings(CryptoSettingsRow settings);
}
