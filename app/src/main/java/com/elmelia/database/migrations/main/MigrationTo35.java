/*
 * Adds a hideInTrashView flag to offlineMailboxMessages, creates the addressBook_v2 table, and
 * adds kilobytePreviewPOP3 to preferences. The ALTER steps go through TableBuilder.alterStatements
 * and the new table through createStatements, each run in order with execSql.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo35 {
	private SqlDatabase db;

	public MigrationTo35(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addOfflineHideInTrash();
		createAddressBookV2Table();
		addPreferencesKilobytePreview();
	}


	private void addPreferencesKilobytePreview() {
		// A freshly constructed Preferences supplies the value passed to addWithDefault, so the
		// column's default is whatever that object starts with.
		Preferences d = new Preferences();
		TableBuilder tb = new TableBuilder("preferences");
		tb.addWithDefault("kilobytePreviewPOP3", d.kilobytePreviewPOP3);
		for (String statement : tb.alterStatements())
			db.execSql(statement);
	}

	private void addOfflineHideInTrash() {
		TableBuilder tb = new TableBuilder("offlineMailboxMessages");
		// The literal false is passed as the default for hideInTrashView.
		tb.addWithDefault("hideInTrashView", false);
		for (String statement : tb.alterStatements())
			db.execSql(statement);
	}

	private void createAddressBookV2Table() {
		TableBuilder tb = new TableBuilder("addressBook_v2");
		tb.addId();
		// timestamp is an integer column stored next to each email and displayName pair.
		tb.addInteger("timestamp");
		tb.addText("email");
		tb.addText("displayName");
		for (String statement : tb.createStatements())
			db.execSql(statement);
	}
}
