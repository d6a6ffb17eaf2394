package com.elmelia.database;

import com.elmelia.CryptoSettingsStore;
import com.elmelia.EncryptionAlgorithm;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.jalnetor.orm.OrmHelper;

import java.util.List;

/**
 * The encryption settings of each address, as CryptoSettingsRow records of the main database. An
 * address without a row has the default: no algorithm chosen.
 */
public class SettingsStore implements CryptoSettingsStore {

	@Override
	public CryptoSettingsRow getSettings(String email) {
		List<CryptoSettingsRow> rows = OrmHelper.query(DatabaseLocator.getMainDatabase(), CryptoSettingsRow.class,
				new QueryBuilder().whereEquals("email", email));
		if (!rows.isEmpty()) {
			return rows.get(0);
		}
		CryptoSettingsRow row = new CryptoSettingsRow();
		row.email = email;
		row.content_encryption = EncryptionAlgorithm.None;
		row.signing_RSA = EncryptionAlgorithm.None;
		row.signing_DSA = EncryptionAlgorithm.None;
		return row;
	}

	@Override
	public void deleteSettings(String email) {
		OrmHelper.deleteRecord(DatabaseLocator.getMainDatabase(), CryptoSettingsRow.class,
				new QueryBuilder().whereEquals("email", email));
	}

	@Override
	public void addSettings(CryptoSettingsRow settings) {
		OrmHelper.save(DatabaseLocator.getMainDatabase(), settings);
	}
}
