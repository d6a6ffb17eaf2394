/*
 * Data access for the RecentFolders table. bindValues writes email, path, name and Timestamp, and
 * readRecentFolder reads id, email, path, name and timestamp back in that order. The extra queries
 * delete an account's older rows and list every row newest first.
 */
package com.elmelia.recentfolders;

import com.jalnetor.dao.base.DatabaseRecordDao;
import com.jalnetor.dao.base.Record;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.columns.FileColumns;

import java.util.Date;
import java.util.List;

public class RecentFolderStore extends DatabaseRecordDao {
	private interface RecentFoldersSchema extends FileColumns {
	}

	@Override
	protected Record readRecord(CursorReader r) {
		return readRecentFolder(r);
	}

	@Override
	protected void bindValues(QueryBuilder values, Record obj) {
		RecentFolder folder = (RecentFolder) obj;
		writeFields(values, folder);
	}

	protected void writeFields(QueryBuilder values, RecentFolder record) {
		RecentFolder folder = record;

		values.setColumnValue("email", folder.email);
		values.setColumnValue("path", folder.path);
		values.setColumnValue("name", folder.name);
		values.setColumnValue("Timestamp", folder.timestamp);
	}

	public void updateTimestamp(String email, Date date) {
		// Deletes every row of the given email whose Timestamp is earlier than date;
		// RecentFolderCache passes the tenth-newest entry's time, so that entry and newer ones
		// survive.
		newDelete().whereEquals("email", (Object) email).whereGroup("Timestamp < ?", new Object[] { date }).execute();
	}

	protected RecentFolder readRecentFolder(CursorReader r) {
		RecentFolder folder = new RecentFolder();

		// The reader is given no column names, so this order must follow the order of getColumns.
		folder.id = r.readInt();
		folder.email = r.readString();
		folder.path = r.readString();
		folder.name = r.readString();
		folder.timestamp = r.readDate();

		return folder;
	}

	@Override
	protected String getTableName() {
		return "RecentFolders";
	}

	@Override
	protected String[] getColumns() {
		return RecentFoldersSchema.COLUMNS;
	}

	public List<RecentFolder> findAllNewestFirst() {
		return newSelect().orderByDesc(new String[] { "Timestamp" }).toList();
	}
}
