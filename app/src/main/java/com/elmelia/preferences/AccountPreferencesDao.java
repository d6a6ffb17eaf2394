/*
 * Stores one row of account settings per email address in the accountPreferences table and maps
 * each row to an AccountPreferences object and back. readPreferences reads a cursor row by
 * position, toValues turns an object into insert arguments, and both follow the column order
 * declared in the static table definition. getByEmail returns the stored row or a fresh default
 * object. save swaps the row for that email inside a transaction, and deleteByEmail removes it.
 */
package com.elmelia.preferences;

import android.database.Cursor;

import com.jalnetor.commons.utils.SqlSettings;
import com.google.inject.Inject;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.DatabaseTable;
import com.elmelia.database.QueryBuilder;

public class AccountPreferencesDao {
    /**
     * deleteByEmail uses this constant, but the DELETE statement in save spells the table name out
     * again, so renaming the table means changing both.
     */
    private static final String tableName = "accountPreferences";

    private static final DatabaseTable table;

    static {
        // The column list holds 41 names, and its order is a contract: readPreferences reads and
        // toValues writes values by position in exactly this order. A new column has to be
        // appended here and at the same place in both methods.
        table = new DatabaseTable(tableName, //
                "email, emailPersonal, accountNickname, copyOnDelete, draftsFolder, sentFolder, spamFolder, saveSentOnPhone, " + //
                        "autoCc, autoBcc, checkMailInterval, connectionMode, signature, pop3order, " + //
                        "deleteOnPhoneOnly, deleteOnPhoneWhenRemovedOnServer, wasPathsUpgraded," + //
                        " indexingMode, limitDaysToPreload, daysToPreload, replyTo, accountToReuse, collblob" + //
                        ", hierarchySyncDate" + //
                        ", trashName, sentName, spamName" + //
                        ", migrateEwsIds" + //
                        ", migrateAttachmentsEwsIds" + //
                        ", tooManyContacts" + //
                        ", requestDeliveryReport" + //
                        ", requestReadReceipt" + //
                        ", archiveFolder, archiveName" + //
                        ", spamAutoMove" + //
                        ", cryptoMode" + //
                        ", encryptByDefault" + //
                        ", signByDefault" + //
                        ", hierarchyDelimiter" + //
                        ", defaultComposeAccount" + //
                        ", canUndoSent" + //
                        ""//
        );
    }

    private Database database;

    /**
     * Binds the DAO to whichever Database the caller supplies.
     */
    public AccountPreferencesDao(Database database) {
        this.database = database;
    }

    /**
     * The injected constructor always works against the main database from DatabaseAccess.
     */
    @Inject
    public AccountPreferencesDao(DatabaseAccess databaseAccess) {
        this.database = databaseAccess.getMainDatabase();
    }

    private QueryBuilder query() {
        return new QueryBuilder(database);
    }

    /**
     * Reads the cursor row by position through CursorReader, each read moving to the next column.
     * Fields read with the Or variants fall back to the value the fresh AccountPreferences already
     * holds, so the object's defaults still apply where the reader can't give a value.
     */
    private AccountPreferences readPreferences(Cursor c) {
        CursorReader r = new CursorReader(c);
        AccountPreferences p = new AccountPreferences();
        // An integer id is read before email, ahead of the 41 listed columns, so this relies on
        // the select from DatabaseTable putting that id first. toValues writes no id.
        p.id = r.readInt();
        p.email = r.readString();
        p.emailPersonal = r.readString();
        p.accountNickname = r.readString();
        // The fourth listed column is named copyOnDelete, and it carries trashFolder in both
        // directions: here and in toValues.
        p.trashFolder = r.readString();
        p.draftsFolder = r.readString();
        p.sentFolder = r.readString();
        p.spamFolder = r.readString();
        p.saveSentOnPhone = r.readBooleanOr(p.saveSentOnPhone);
        p.autoCc = r.readString();
        p.autoBcc = r.readString();
        p.checkMailIntervalMinutes = r.readIntOr(p.checkMailIntervalMinutes);
        p.connectionMode = r.readIntOr(p.connectionMode);
        p.signature = r.readString();
        p.pop3order = r.readInt();
        p.deleteOnPhoneOnly = r.readBooleanOr(p.deleteOnPhoneOnly);
        p.deleteOnPhoneWhenRemovedOnServer = r.readBooleanOr(p.deleteOnPhoneWhenRemovedOnServer);
        p.wasPathsUpgraded = r.readBooleanOr(p.wasPathsUpgraded);
        p.indexingMode = r.readInt();
        p.limitDaysToPreload = r.readBooleanOr(p.limitDaysToPreload);
        p.daysToPreload = r.readInt();
        p.replyTo = r.readString();
        p.accountToReuse = r.readString();
        p.collblob = r.readString();
        p.hierarchySyncDate = r.readDate();
        p.trashName = r.readString();
        p.sentName = r.readString();
        p.spamName = r.readString();
        p.migrateEwsIds = r.readBooleanOr(p.migrateEwsIds);
        p.migrateAttachmentsEwsIds = r.readBooleanOr(p.migrateAttachmentsEwsIds);
        p.tooManyContacts = r.readBooleanOr(p.tooManyContacts);
        p.requestDeliveryReport = r.readBooleanOr(p.requestDeliveryReport);
        p.requestReadReceipt = r.readBooleanOr(p.requestReadReceipt);
        p.archiveFolder = r.readString();
        p.archiveName = r.readString();
        p.spamAutoMove = r.readBooleanOr(p.spamAutoMove);
        // The stored integer is turned back into the enum with CryptoMode.fromIndex, while
        // toValues writes it with getValue.
        p.cryptoMode = CryptoMode.fromIndex(r.readInt());
        p.encryptByDefault = r.readBooleanOr(p.encryptByDefault);
        p.signByDefault = r.readBooleanOr(p.signByDefault);
        p.hierarchyDelimiter = r.readString();
        p.defaultComposeAccount = r.readString();
        p.canUndoSent = r.readBooleanOr(p.canUndoSent);
        return p;
    }

    /**
     * Builds the 41 insert arguments in column order. Numbers and booleans are stored as text
     * through string concatenation, so true becomes "true", and the sync date is formatted with
     * SqlSettings.formatDate.
     */
    private String[] toValues(AccountPreferences p) {
        return new String[]{//
                p.email, p.emailPersonal, p.accountNickname, //
                p.trashFolder, p.draftsFolder, p.sentFolder, p.spamFolder, "" + p.saveSentOnPhone, //
                p.autoCc, p.autoBcc, "" + p.checkMailIntervalMinutes, "" + p.connectionMode, p.signature, //
                "" + p.pop3order, "" + p.deleteOnPhoneOnly, "" + p.deleteOnPhoneWhenRemovedOnServer, "" + p.wasPathsUpgraded, //
                "" + p.indexingMode, "" + p.limitDaysToPreload, "" + p.daysToPreload, p.replyTo, p.accountToReuse, p.collblob, //
                SqlSettings.formatDate(p.hierarchySyncDate), //
                p.trashName, p.sentName, p.spamName, //
                "" + p.migrateEwsIds, //
                "" + p.migrateAttachmentsEwsIds, //
                "" + p.tooManyContacts, //
                "" + p.requestDeliveryReport, //
                "" + p.requestReadReceipt, //
                p.archiveFolder, p.archiveName, //
                "" + p.spamAutoMove, //
                "" + p.cryptoMode.getValue(), //
                "" + p.encryptByDefault, //
                "" + p.signByDefault, //
                p.hierarchyDelimiter, //
                p.defaultComposeAccount, //
                "" + p.canUndoSent, //
        };
    }

    public AccountPreferences getByEmail(String email) {
        // Only the first matching row is used, even if more than one row shares the email.
        String sql = table.buildSelect("WHERE email = ?");
        Cursor c = database.rawQuery(sql, new String[]{email});
        try {
            if (c.moveToNext()) {
                return readPreferences(c);
            }
            // When no row exists, a default object for that email is returned but not stored;
            // nothing reaches the table until save is called.
            return new AccountPreferences(email);
        } finally {
            // The cursor is closed in finally, so it is released even when readPreferences throws.
            c.close();
        }
    }

    /**
     * Save works as replace-by-email: any existing row for p.email is deleted, then a new row is
     * inserted, both in one transaction. Saving twice therefore still leaves a single row for that
     * address.
     */
    public void save(AccountPreferences p) {
        database.beginTransaction();
        try {
            database.execSql("DELETE FROM accountPreferences WHERE email = ?", (Object[]) new String[]{p.email});
            database.execSql(table.buildInsert(), (Object[]) toValues(p));

            // This is only reached when both statements succeeded. An exception skips it and goes
            // straight to endTransaction, so the delete is never marked successful on its own.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs without a transaction, and does nothing if no row has that email.
     */
    public void deleteByEmail(String email) {
        query() //
                .deleteFrom(tableName) //
                .whereEquals("email", (Object) email) //
                .execute();
    }
}
