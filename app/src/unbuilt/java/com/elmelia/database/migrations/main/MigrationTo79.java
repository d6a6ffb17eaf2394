/*
 * Adds columns to messages, offlineMailboxMessages, accountPreferences and usedSettings, creates
 * Dispositions, and adjusts two settings values. migrate keeps the column steps ahead of the final
 * settings update, which writes pop3beforeSmtp after dropProviderSettingsColumns registers it.
 * Column defaults come from fresh Message, MailMessage, AccountPreferences, Disposition and
 * ProviderSettings objects. Data updates use a new ContentValuesWriter per call.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.Protocols;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.dispositions.Disposition;
import com.elmelia.models.Message;
import com.elmelia.offline.MailMessage;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderSettings;

public class MigrationTo79 {
	private SqlDatabase database;

	public MigrationTo79(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		dropMessageColumns();
		dropOfflineMailboxColumns();
		dropDispositionsColumns();

		dropAccountPreferenceColumns();

		// Runs after the accountPreferences column step. With no where filter, it writes the
		// default limitDaysToPreload into every row.
		updateLimitDaysToPreload();

		dropProviderSettingsColumns();

		updateVerizonSettings();
	}

	private void updateLimitDaysToPreload() {
		AccountPreferences accountPreferences = new AccountPreferences();

		query().table("accountPreferences").set("limitDaysToPreload", accountPreferences.limitDaysToPreload).execute();
	}

	private void dropAccountPreferenceColumns() {
		AccountPreferences accountPreferences = new AccountPreferences();

		TableBuilder t = new TableBuilder("accountPreferences");
		t.addColumn("requestDeliveryReport", accountPreferences.requestDeliveryReport);

		for (String statement : t.alterStatements()) {
			database.execute(statement);
		}
	}

	private void dropMessageColumns() {
		// Only seen, flagged and the two report flags take defaults from Message; the other
		// columns are added by type alone.
		Message defaults = new Message();

		TableBuilder t = new TableBuilder("messages");
		t.addIntegerColumn("threadId");
		t.addColumn("seen", defaults.seen);
		t.addColumn("flagged", defaults.flagged);
		t.addDateColumn("dispositionDate");
		t.addColumn("requestDeliveryReport", defaults.requestDeliveryReport);
		t.addColumn("hasDeliveryReports", defaults.hasDeliveryReports);

		t.addTextColumn("email");

		for (String statement : t.alterStatements()) {
			database.execute(statement);
		}
	}

	private void dropOfflineMailboxColumns() {
		MailMessage defaults = new MailMessage();

		TableBuilder t = new TableBuilder("offlineMailboxMessages");
		// isDispositionReport takes its default from a new MailMessage; sentMessageId has none.
		t.addColumn("isDispositionReport", defaults.isDispositionReport);
		t.addTextColumn("sentMessageId");

		for (String statement : t.alterStatements()) {
			database.execute(statement);
		}
	}

	private void dropDispositionsColumns() {
        Disposition defaults = new Disposition();

        TableBuilder t = new TableBuilder("Dispositions");

        t.addIdColumn();

        t.addTextColumn("email");
        t.addTextColumn("sentMessageId");
        t.addTextColumn("messageId");
        t.addTextColumn("address");
        t.addIntegerColumn("disposition");
        t.addDateColumn("date");
        t.addColumn("seen", defaults.seen);
        t.addTextColumn("recipientDSN");

        for (String statement : t.createStatements()) {
            database.execute(statement);
        }
    }

	private ContentValuesWriter query() {
		return new ContentValuesWriter(database);
	}

    private void dropProviderSettingsColumns() {
        ProviderSettings defaults = new ProviderSettings();

        TableBuilder t = new TableBuilder("usedSettings");
        // The default for this column comes from a new ProviderSettings.
        t.addColumn("pop3beforeSmtp", defaults.pop3beforeSmtp);

        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }

    private void updateVerizonSettings() {
        // Turns pop3beforeSmtp on only for SMTP rows whose host matches the LIKE pattern.
        query().
                table("usedSettings").
                set("pop3beforeSmtp", true).
                where("protocol", (Object) Protocols.SMTP).
                whereLike("host", "%.verizon.%").
                execute();
    }
}
