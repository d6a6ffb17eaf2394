package com.elmelia.database.cryptoprefs;

import com.jalnetor.commons.utils.DateTimeUtils;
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
		// mode is stored as its integer code: bindEntity puts getCode() and this reads it back
		// through fromCode.
		result.mode = CryptoMode.fromCode(queryResult.nextInt());
		// signers goes through the same DateTimeUtils db-string conversion and recipient
		// flattening that bindEntity applies.
		result.signers = CommonHelper.unflattenRecipients(DateTimeUtils.fromDbString(queryResult.nextString()));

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
			.put("mode", record.mode.getCode())
			.put("signers", DateTimeUtils.toDbString(CommonHelper.flattenRecipients(record.signers, false)));
		/* @formatter:on */
	}
}
