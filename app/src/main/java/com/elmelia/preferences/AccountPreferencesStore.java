/*
 * Stores one AccountPreferences row per email in the accountPreferences table. loadByEmail returns
 * the stored row, or a new unsaved object for that email when there is none. save replaces the row
 * for that email inside one transaction, and deleteByEmail removes it. readRow and toValues are
 * the two halves of the mapping: each walks the fields in a fixed order, so both must change
 * together with the TABLE column list.
 */
package com.elmelia.preferences;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableDefinition;

public class AccountPreferencesStore {
	private Database db;
	private static final String TABLE_NAME = "accountPreferences";
	/**
	 * Column list shared by the select and insert SQL. The insert binds the toValues array by
	 * position, so adding or reordering a column here means changing toValues and readRow in the
	 * same order.
	 */
	private static final TableDefinition TABLE = new TableDefinition(
		TABLE_NAME, 
		"email, emailPersonal, accountNickname, copyOnDelete, draftsFolder, sentFolder, spamFolder, saveSentOnPhone, autoCc, autoBcc, checkMailInterval, connectionMode, signature, " +
		"pop3order, deleteOnPhoneOnly, deleteOnPhoneWhenRemovedOnServer, wasPathsUpgraded, indexingMode, limitDaysToPreload, daysToPreload, replyTo, accountToReuse, collblob, " +
		"hierarchySyncDate, trashName, sentName, spamName, migrateEwsIds, migrateAttachmentsEwsIds, tooManyContacts, requestDeliveryReport, archiveFolder, archiveName, " +
		"spamAutoMove");

	/**
	 * Used by dependency injection; the database is taken from the provider once, at construction.
	 */
	@Inject
	public AccountPreferencesStore(DatabaseProvider databaseProvider) {
		db = databaseProvider.getDatabase();
	}

	public AccountPreferencesStore(Database db) {
		this.db = db;
	}

	public AccountPreferences loadByEmail(String email) {
		String selectSql = TABLE.selectSql("WHERE email = ?");
		String[] selectParams = new String[] { email };
		Cursor c = db.query(selectSql, selectParams);
		try {
			// Only the first matching row is read. With no match, the new object is not stored
			// until save is called.
			if (!c.moveToNext()) {
				return new AccountPreferences(email);
			} else {
				return readRow(c);
			}
		} finally {
			// The finally block closes the cursor even when readRow throws.
			c.close();
		}
	}

	public void save(AccountPreferences accountPreferences) {
		db.beginTransaction();
		try {
			String deleteSql = "DELETE FROM accountPreferences WHERE email = ?";
			String[] deleteParams = new String[] { accountPreferences.email };
			// Deleting first makes the insert a replace, so repeated saves of one email leave a
			// single row.
			db.execSQL(deleteSql, (Object[]) deleteParams);

			String preSql = TABLE.insertSql();
			String[] preParams = toValues(accountPreferences);
			db.execSQL(preSql, (Object[]) preParams);

			// Reached only if both statements complete; endTransaction in finally runs either way.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteByEmail(String email) {
		query().deleteFrom(TABLE_NAME)
			.where("email", (Object) email)
			.execute();
	}

	private QueryBuilder query() {
		return new QueryBuilder(db);
	}

	/**
	 * No reader call names a column, so values come in the cursor's column order: id first, then
	 * the fields in the sequence below. Boolean and int-or-default reads receive the field's value
	 * from the newly constructed object.
	 */
	private AccountPreferences readRow(Cursor cursor) {
		CursorReader r = new CursorReader(cursor);
		AccountPreferences ap = new AccountPreferences();
		ap.id = r.readInt();
		ap.email = r.readString();
		ap.emailPersonal = r.readString();
		ap.accountNickname = r.readString();
		ap.trashFolder = r.readString();
		ap.draftsFolder = r.readString();
		ap.sentFolder = r.readString();
		ap.spamFolder = r.readString();
		ap.saveSentOnPhone = r.readBoolean(ap.saveSentOnPhone);
		ap.autoCc = r.readString();
		ap.autoBcc = r.readString();
		ap.checkMailIntervalMinutes = r.readIntOrDefault(ap.checkMailIntervalMinutes);
		ap.connectionMode = r.readIntOrDefault(ap.connectionMode);
		ap.signature = r.readString();
		ap.pop3order = r.readInt();
		ap.deleteOnPhoneOnly = r.readBoolean(ap.deleteOnPhoneOnly);
		ap.deleteOnPhoneWhenRemovedOnServer = r.readBoolean(ap.deleteOnPhoneWhenRemovedOnServer);
		ap.wasPathsUpgraded = r.readBoolean(ap.wasPathsUpgraded);
		ap.indexingMode = r.readInt();
		ap.limitDaysToPreload = r.readBoolean(ap.limitDaysToPreload);
		ap.daysToPreload = r.readInt();
		ap.replyTo = r.readString();
		ap.accountToReuse = r.readString();
		ap.collblob = r.readString();
		ap.hierarchySyncDate = r.readDate();
		ap.trashName = r.readString();
		ap.sentName = r.readString();
		ap.spamName = r.readString();
		ap.migrateEwsIds = r.readBoolean(ap.migrateEwsIds);
		ap.migrateAttachmentsEwsIds = r.readBoolean(ap.migrateAttachmentsEwsIds);
		ap.tooManyContacts = r.readBoolean(ap.tooManyContacts);
		ap.requestDeliveryReport = r.readBoolean(ap.requestDeliveryReport);
		ap.archiveFolder = r.readString();
		ap.archiveName = r.readString();
		ap.spamAutoMove = r.readBoolean(ap.spamAutoMove);
		return ap;
	}

	/**
	 * Booleans and ints become strings by concatenation, so true is bound as "true" and 15 as
	 * "15". String fields pass through as they are, including null.
	 */
	private String[] toValues(AccountPreferences row) {
		String[] values = new String[] { 
				row.email,
				row.emailPersonal,
				row.accountNickname, 
				row.trashFolder, 
				row.draftsFolder, 
				row.sentFolder, 
				row.spamFolder, 
				row.saveSentOnPhone + "", 
				row.autoCc, 
				row.autoBcc, 
				row.checkMailIntervalMinutes + "", 
				row.connectionMode + "", 
				row.signature, 
				row.pop3order + "", 
				row.deleteOnPhoneOnly + "", 
				row.deleteOnPhoneWhenRemovedOnServer + "", 
				row.wasPathsUpgraded + "",
				row.indexingMode + "", 
				row.limitDaysToPreload + "", 
				row.daysToPreload + "", 
				row.replyTo, 
				row.accountToReuse, 
				row.collblob, 
				DbUtils.dateToString(row.hierarchySyncDate),
				row.trashName, 
				row.sentName, 
				row.spamName, 
				row.migrateEwsIds + "", 
				row.migrateAttachmentsEwsIds + "", 
				row.tooManyContacts + "",
				row.requestDeliveryReport + "", 
				row.archiveFolder, 
				row.archiveName, 
				row.spamAutoMove + "" 
			};
		return values;
	}
}
