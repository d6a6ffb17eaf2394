package com.elmelia.database.migrations.main;

import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortOptions;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderSettings;

/**
 * Adds the columns that AccountPreferencesDao, AttachmentRepository, ProviderSettingsTable,
 * FilterDao, SortModeDao and MessageDao read and write and no earlier migration creates, with the
 * values of a fresh AccountPreferences, ProviderSettings, SearchCriteria or SortOptions as their
 * defaults (MessageDao's flags start false, its counters 0).
 */
public class MigrationTo109 extends MigrationBase {
    public MigrationTo109(Database database) {
        super(database);
    }

    public void migrate() {
        AccountPreferences defaults = new AccountPreferences();

        TableBuilder t = new TableBuilder("accountPreferences");
        t.addColumn("requestReadReceipt", defaults.requestReadReceipt);
        t.addColumn("encryptByDefault", defaults.encryptByDefault);
        t.addColumn("signByDefault", defaults.signByDefault);
        t.addTextColumn("hierarchyDelimiter");
        t.addTextColumn("defaultComposeAccount");
        t.addColumn("canUndoSent", defaults.canUndoSent);
        runStatements(t);

        TableBuilder a = new TableBuilder("attachments");
        a.addTextColumn("contentTransferEncoding");
        runStatements(a);

        ProviderSettings settings = new ProviderSettings();
        TableBuilder u = new TableBuilder("usedSettings");
        u.addColumn("isAuthToken", settings.isAuthToken);
        u.addTextColumn("accessToken");
        u.addTextColumn("refreshToken");
        u.addDateColumn("expiry");
        u.addColumn("oauthProviderId", settings.oauthProviderId);
        runStatements(u);

        SearchCriteria criteria = new SearchCriteria();
        TableBuilder f = new TableBuilder("filters");
        f.addColumn("notSpam", criteria.notSpam);
        f.addIntegerColumn("categoryId");
        runStatements(f);

        TableBuilder m = new TableBuilder("SortModes");
        m.addColumn("searchMode", new SortOptions().searchMode);
        runStatements(m);

        TableBuilder g = new TableBuilder("messages");
        g.addTextColumn("originalMessageId");
        g.addTextColumn("originalInReplyTo");
        g.addTextColumn("originalReferences");
        g.addTextColumn("whenToSendValue");
        g.addTextColumn("whenToSendExpr");
        g.addTextColumn("autoSubmitted");
        g.addTextColumn("reportType");
        g.addTextColumn("Snippet");
        g.addColumn("canUndoSent", false);
        g.addColumn("isShareMail", false);
        g.addColumn("requestReadReceipt", false);
        g.addColumn("signatureIsRawTextMode", false);
        g.addColumn("contentEncAlg", 0);
        g.addColumn("totalSendAttemptsCount", 0);
        g.addColumn("uploadState", 0);
        runStatements(g);
    }
}
