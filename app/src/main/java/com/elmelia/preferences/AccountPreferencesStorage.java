/*
 * Stores per-account mail preferences in the accountPreferences table, keyed by email address,
 * through an SqlDatabase. loadByEmail turns the first matching row into an AccountPreferences
 * object via readPreferences, or returns a new object for that email when no row exists. save
 * replaces the row with values built by toValues, and deleteByEmail removes it. readPreferences
 * and toValues work by position and must stay in the same order as the columns in TABLE.
 */
package com.elmelia.preferences;

import android.database.Cursor;

import com.jalnetor.commons.utils.DateTimeUtils;
import com.google.inject.Inject;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableQuery;

public class AccountPreferencesStorage {

    private static final String TABLE_NAME = "accountPreferences";

    /**
     * Column list shared by the select and insert statements, and its order fixes the positions
     * used by readPreferences and toValues. trashFolder is written to and read from the fourth
     * position, the one named copyOnDelete.
     */
    private static final TableQuery TABLE = new TableQuery(
            TABLE_NAME,
            "email, emailPersonal, accountNickname, copyOnDelete, draftsFolder, sentFolder, spamFolder, saveSentOnPhone, autoCc, autoBcc, checkMailInterval, connectionMode, signature, pop3order, deleteOnPhoneOnly, deleteOnPhoneWhenRemovedOnServer, wasPathsUpgraded, indexingMode, limitDaysToPreload, daysToPreload, replyTo, accountToReuse, collblob, hierarchySyncDate, trashName, sentName, spamName, migrateEwsIds, migrateAttachmentsEwsIds, tooManyContacts, requestDeliveryReport, archiveFolder, archiveName, spamAutoMove, cryptoMode"
    );

    private SqlDatabase database;

    /**
     * Guice uses this constructor; the database is taken from the provider once, here, not on each
     * call.
     */
    @Inject
    public AccountPreferencesStorage(DatabaseProvider databaseProvider) {
        this.database = databaseProvider.get();
    }

    public AccountPreferencesStorage(SqlDatabase database) {
        this.database = database;
    }

    /**
     * Returns a new AccountPreferences(email) when no row matches, and that default is not written
     * to the table. Only the first matching row is read. The finally block closes the cursor on
     * both paths.
     */
    public AccountPreferences loadByEmail(String email) {
        String sql = TABLE.selectSql("WHERE email = ?");
        Cursor cursor = database.rawQuery(sql, new String[]{email});
        try {
            boolean loaded = cursor.moveToNext();
            if (!loaded) {
                return new AccountPreferences(email);
            }
            AccountPreferences s = readPreferences(cursor);
            return s;
        } finally {
            cursor.close();
        }
    }

    /**
     * The delete removes any existing row for entity.email before the insert, so saving again does
     * not add rows. Both statements run in one transaction, which is marked successful only after
     * the insert returns. endTransaction runs in finally even when a statement throws.
     */
    public void save(AccountPreferences entity) {
        database.beginTransaction();
        try {
            database.execSQL("DELETE FROM " + TABLE_NAME + " WHERE email = ?", new String[]{entity.email});
            database.execSQL(TABLE.insertSql(), toValues(entity));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteByEmail(String email) {
        // The (Object) cast makes the compiler pick the where overload that takes an Object.
        createQuery().deleteFrom(TABLE_NAME).where("email", (Object) email).execute();
    }

    private ContentValuesWriter createQuery() {
        return new ContentValuesWriter(database);
    }

    /**
     * Reads the row in order: an int id, then one value for each TABLE column. A new column
     * therefore needs a read here and a value in toValues at the same index. Calls written as
     * r.next(p.field) pass the field's current value, so the field's type picks the overload.
     */
    private AccountPreferences readPreferences(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);
        AccountPreferences p = new AccountPreferences();
        p.id = r.nextInt();
        p.email = r.nextString();
        p.emailPersonal = r.nextString();
        p.accountNickname = r.nextString();
        p.trashFolder = r.nextString();
        p.draftsFolder = r.nextString();
        p.sentFolder = r.nextString();
        p.spamFolder = r.nextString();
        p.saveSentOnPhone = r.next(p.saveSentOnPhone);
        p.autoCc = r.nextString();
        p.autoBcc = r.nextString();
        p.checkMailIntervalMinutes = r.next(p.checkMailIntervalMinutes);
        p.connectionMode = r.next(p.connectionMode);
        p.signature = r.nextString();
        p.pop3order = r.nextInt();
        p.deleteOnPhoneOnly = r.next(p.deleteOnPhoneOnly);
        p.deleteOnPhoneWhenRemovedOnServer = r.next(p.deleteOnPhoneWhenRemovedOnServer);
        p.wasPathsUpgraded = r.next(p.wasPathsUpgraded);
        p.indexingMode = r.nextInt();
        p.limitDaysToPreload = r.next(p.limitDaysToPreload);
        p.daysToPreload = r.nextInt();
        p.replyTo = r.nextString();
        p.accountToReuse = r.nextString();
        p.collblob = r.nextString();
        p.hierarchySyncDate = r.nextDate();
        p.trashName = r.nextString();
        p.sentName = r.nextString();
        p.spamName = r.nextString();
        p.migrateEwsIds = r.next(p.migrateEwsIds);
        p.migrateAttachmentsEwsIds = r.next(p.migrateAttachmentsEwsIds);
        p.tooManyContacts = r.next(p.tooManyContacts);
        p.requestDeliveryReport = r.next(p.requestDeliveryReport);
        p.archiveFolder = r.nextString();
        p.archiveName = r.nextString();
        p.spamAutoMove = r.next(p.spamAutoMove);
        p.cryptoMode = CryptoMode.fromValue(r.nextInt());
        return p;
    }

    /**
     * Builds the 35 insert arguments in TABLE order. Numbers and flags are turned into text by
     * concatenation, so a checkMailIntervalMinutes of 15 becomes "15" and true becomes "true".
     * cryptoMode must be non-null, because getValue is called on it.
     */
    private String[] toValues(AccountPreferences p) {
        return new String[]{p.email,
                p.emailPersonal,
                p.accountNickname,
                p.trashFolder,
                p.draftsFolder,
                p.sentFolder,
                p.spamFolder,
                "" + p.saveSentOnPhone,
                p.autoCc,
                p.autoBcc,
                "" + p.checkMailIntervalMinutes,
                "" + p.connectionMode,
                p.signature,
                "" + p.pop3order,
                "" + p.deleteOnPhoneOnly,
                "" + p.deleteOnPhoneWhenRemovedOnServer,
                "" + p.wasPathsUpgraded,
                "" + p.indexingMode,
                "" + p.limitDaysToPreload,
                "" + p.daysToPreload,
                p.replyTo,
                p.accountToReuse,
                p.collblob,
                DateTimeUtils.format(p.hierarchySyncDate),
                p.trashName,
                p.sentName,
                p.spamName,
                "" + p.migrateEwsIds,
                "" + p.migrateAttachmentsEwsIds,
                "" + p.tooManyContacts,
                "" + p.requestDeliveryReport,
                p.archiveFolder,
                p.archiveName,
                "" + p.spamAutoMove,
                "" + p.cryptoMode.getValue()
        };
    }
}
