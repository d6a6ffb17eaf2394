/*
 * Moves folderMessages links from the rows of the folders table onto fixed ids for four built-in
 * folder types, then empties folders. It also runs TableBuilder alter statements for replyTo on
 * accountPreferences, textHtml on messages, and latitude and longitude on preferences.
 * assignSpecialFolderMessages needs the folders table intact while it runs its four updates,
 * because each update's subquery reads folders. deleteFolders therefore comes last within it.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.models.FolderType;

public class MigrationTo37 {
	private SqlDatabase db;

	public MigrationTo37(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		dropAccountReplyTo();
		assignSpecialFolderMessages();
		addMessagesTextHtml();
		addPreferenceLocation();
	}

	private void assignSpecialFolderMessages() {
		for (FolderType folderType : new FolderType[] { FolderType.Drafts, FolderType.Outbox,
				FolderType.Sent, FolderType.SentUploadQueue }) {
			// Any type outside the four listed would make folderTypeId throw a RuntimeException,
			// so this array and folderTypeId have to be kept in step.
			int folderId = folderTypeId(folderType);

			// ""+folderType turns the enum into its toString text, which must equal the text
			// stored in folders.type for the row to match.
			QueryBuilder query = newQuery()
					.from("folders").select("id")
					.whereEquals("type", "" + folderType);
			// For example, a folderMessages row with folderId 7, where folders row 7 has the Sent
			// type, gets folderId 268435459.
			newQuery().update("folderMessages")
				.set("folderId", "" + folderId)
				.whereIn("folderId", query)
				.execute();
		}

		// Deletes every folders row with no WHERE clause. Running it before the loop would leave
		// each subquery empty, and no links would be moved.
		deleteFolders();
	}

	private void deleteFolders() {
		newQuery().deleteFrom("folders").execute();
	}

	private void dropAccountReplyTo() {
		TableBuilder tb = new TableBuilder("accountPreferences");
		// The column list is handed to TableBuilder.alterStatements, and the resulting statements
		// run in order.
		tb.addText("replyTo");
		for (String statement : tb.alterStatements())
			db.execSql(statement);
	}

	private ContentValuesWriter newQuery() {
		return new ContentValuesWriter(db);
	}

	private void addMessagesTextHtml() {
		TableBuilder tb = new TableBuilder("messages");
		tb.addText("textHtml");
		for (String statement : tb.alterStatements())
			db.execSql(statement);
	}

	private void addPreferenceLocation() {
		TableBuilder tb = new TableBuilder("preferences");
		// Both coordinates get 0.0 as their default.
		tb.addWithDefault("latitude", 0.0);
		tb.addWithDefault("longitude", 0.0);
		for (String statement : tb.alterStatements())
			db.execSql(statement);
	}
	
	// fixed ids of the built-in special folders
	private int folderTypeId(FolderType type) {
		if (type == FolderType.Drafts)
			return 268435457;
		if (type == FolderType.Outbox)
			return 268435458;
		if (type == FolderType.Sent)
			return 268435459;
		if (type == FolderType.SentUploadQueue)
			return 268435460;
		// Any type other than these four stops the migration with an exception naming the type.
		throw new RuntimeException("Unexpected folder type: " + type);
	}
}
