package com.elmelia.database.cryptoprefs;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.crypto.CryptoPreferencesRecord;

/**
 * Maps CryptoPreferencesRecord rows to the "CryptoPreferences" table; reading and writing must
 * stay in step column by column.
 */
public class CryptoPreferencesTable extends ProviderEntityDao<CryptoPreferencesRecord> {

	@Override
	protected CryptoPreferencesRecord readEntity(CursorReader reader) {
		return toRecord(reader);
	}

	@Override
	protected String getTableName() {
		return "CryptoPreferences";
	}

	@Override
	protected String[] getColumnNames() {
		return CryptoPreferencesColumns.COLUMN_NAMES;
	}

	protected CryptoPreferencesRecord toRecord(CursorReader queryResult) {
		CryptoPreferencesRecord result = new CryptoPreferencesRecord();

		// The next* reads are positional, so their order must stay id, email, mode, signers.
		result.id = queryResult.nextInt();
		result.email = queryResult.nextString();
		// mode is stored as its integer value: bindEntity puts getValue() and this reads it back
		// through fromIndex (values equal ordinals).
		result.mode = CryptoMode.fromIndex(queryResult.nextInt());
		// signers goes through the same DbUtils list encoding and recipient
		// flattening that bindEntity applies.
		result.signers = CommonHelper.unflattenRecipients(DbUtils.splitList(queryResult.nextString()));

		return result;
	}

	/**
	 * The id column is not put here; only email, mode and signers are written.
	 */
	@Override
	protected void bindEntity(QueryBuilder writer, CryptoPreferencesRecord record) {
		/* @formatter:off */
		writer
			.put("email", record.email)
			.put("mode", record.mode.getValue())
			.put("signers", DbUtils.joinList(CommonHelper.flattenRecipients(record.signers, false)));
		/* @formatter:on */
	}
}
