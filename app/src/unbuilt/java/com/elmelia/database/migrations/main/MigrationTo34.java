/*
 * Runs TableBuilder statements against attachments, version and accountPreferences, passes a list
 * of table names to ContentValuesWriter.dropTable, and removes several cache locations on disk.
 * migrate() runs the database steps first and the file deletions last. The FileDeleter is fetched
 * from ServiceLocator in the constructor, so it must be registered before this object is created,
 * not just before migrate() is called.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.AppDirs;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;

import java.io.File;

public class MigrationTo34 {
	private SqlDatabase db;
	private FileDeleter fileDeleter;

	public MigrationTo34(SqlDatabase db) {
		this.db = db;
		fileDeleter = ServiceLocator.get(FileDeleter.class);
	}

	public void migrate() {
		dropAttachmentCidColumn();
		recreateVersionTable();
		dropAccountPreferenceColumns();
		dropObsoleteTables();
		deleteLegacyCacheFiles();
	}

	private void dropAttachmentCidColumn() {
		TableBuilder tb = new TableBuilder("attachments");
		tb.addText("cid");
		// Runs whatever alterStatements produces for a cid text column on attachments.
		for (String statement : tb.alterStatements())
			db.execSql(statement);
	}

	private void recreateVersionTable() {
		// createStatements builds the version table with an id and an integer version column.
		TableBuilder tb = new TableBuilder("version");
		tb.addId();
		tb.addInteger("version");
		for (String statement : tb.createStatements())
			db.execSql(statement);
	}

	private void dropAccountPreferenceColumns() {
		AccountPreferences p = new AccountPreferences();
		TableBuilder tb = new TableBuilder("accountPreferences");
		// The indexingMode value passed in is taken from a freshly constructed AccountPreferences.
		tb.addWithDefault("indexingMode", p.indexingMode);
		tb.addText("spamFolder");
		tb.addBoolean("deleteOnPhoneWhenRemovedOnServer");
		for (String statement : tb.alterStatements())
			db.execSql(statement);
	}

	private void dropObsoleteTables() {
		// Each name is passed to its own ContentValuesWriter's dropTable, one after another in
		// array order.
		String[] tables = { "partialMessages", "partialMessageAttachments", "messagesListCache",
				"offlineCache", "offlineCommands", "addressBook", };
		for (String table : tables) {
			new ContentValuesWriter(db).dropTable(table);
		}
	}

	private void deleteLegacyCacheFiles() {
		// The paths are resolved through AppDirs at run time. The last one is the legacy directory
		// name joined onto the root directory.
		deleteFile(AppDirs.getPath("eml"));
		deleteFile(AppDirs.getPath("offline"));
		deleteFile(AppDirs.getPath("partial_cache"));
		File dir = new File(AppDirs.getRootDir());
		deleteFile(new File(dir, AppDirs.getLegacyDirName()).getPath());
	}

	private void deleteFile(String path) {
		// Wraps the path in a File and hands it to the FileDeleter obtained in the constructor.
		fileDeleter.delete(new File(path));
	}
}
