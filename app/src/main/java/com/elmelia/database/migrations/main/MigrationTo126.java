/*
 * Adds columns to seven tables with one TableBuilder per table, each passed to runStatements in
 * turn. A column given a value gets a DEFAULT whose SQL type follows that value's Java type. TEXT
 * and date columns get no default, and existing rows read NULL.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.columns.MessageColumns;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortOptions;
import com.elmelia.models.ComposeState;
import com.elmelia.models.FolderOptions;

/**
 * Adds the columns that MessageDao (the outgoing-message columns), FilterDao, SortModeDao and
 * FolderOptionsTable (and MoveCommandTable, the receipts' DispositionsTable, the messages' category that
 * MessageCategories writes) read and write and no earlier migration creates, with the values of fresh
 * ComposeState, SearchCriteria, SortOptions and FolderOptions objects as their defaults; and the
 * messages' snooze columns (MessageColumns.SNOOZED*) that OfflineMessageStore reads and writes.
 */
public class MigrationTo126 extends MigrationBase {
    public MigrationTo126(Database database) {
        super(database);
    }

    public void migrate() {
        ComposeState draft = new ComposeState();

        TableBuilder m = new TableBuilder("messages");
        m.addTextColumn("originalMessageId");
        m.addTextColumn("originalInReplyTo");
        m.addTextColumn("originalReferences");
        // Each default is whatever the named field of a fresh ComposeState holds, even where field
        // and column names differ. Changing those fields' initial values or types changes the SQL
        // emitted here.
        m.addColumn("signatureIsRawTextMode", draft.isBusy);
        m.addColumn("requestReadReceipt", draft.isRead);
        m.addDateColumn("whenToSendValue");
        m.addTextColumn("whenToSendExpr");
        // The default is the result of count() on the fresh sendState, and its return type chooses
        // the overload.
        m.addColumn("contentEncAlg", draft.sendState.count());
        m.addColumn("uploadState", draft.progress);
        m.addTextColumn("autoSubmitted");
        m.addTextColumn("reportType");
        m.addColumn("isShareMail", draft.isFlagged);
        m.addColumn("totalSendAttemptsCount", draft.sizeBytes);
        m.addColumn("canUndoSent", draft.hasAttachments);
        m.addTextColumn("Snippet");
        runStatements(m);

        SearchCriteria criteria = new SearchCriteria();
        TableBuilder f = new TableBuilder("filters");
        f.addColumn("notSpam", criteria.notSpam);
        // categoryId is also added to offlineMailboxMessages below. Each builder names its own
        // table, so the two ALTERs do not collide.
        f.addIntegerColumn("categoryId");
        runStatements(f);

        TableBuilder s = new TableBuilder("SortModes");
        s.addColumn("searchMode", new SortOptions().searchMode);
        runStatements(s);

        FolderOptions options = new FolderOptions();
        TableBuilder o = new TableBuilder("folderOptions");
        o.addColumn("showNotifications", options.showNotifications);
        runStatements(o);

        TableBuilder c = new TableBuilder("MoveCommands");
        c.addTextColumn("TargetEmail");
        c.addTextColumn("AllocatedMessageId");
        // A literal false gives BOOLEAN DEFAULT 'false', so existing move commands read 'false'.
        c.addColumn("IsCopyOnly", false);
        runStatements(c);

        TableBuilder d = new TableBuilder("Dispositions");
        d.addTextColumn("muaDisposition");
        runStatements(d);

        TableBuilder k = new TableBuilder("offlineMailboxMessages");
        k.addIntegerColumn("categoryId");
        // Only SNOOZED gets a default. The three snooze dates are INTEGER without one, so earlier
        // rows hold NULL there.
        k.addColumn(MessageColumns.SNOOZED, false);
        k.addDateColumn(MessageColumns.SNOOZED_WHEN);
        k.addDateColumn(MessageColumns.SNOOZED_UNTIL);
        k.addDateColumn(MessageColumns.SNOOZED_ORDER_DATE);
        runStatements(k);
    }
}
