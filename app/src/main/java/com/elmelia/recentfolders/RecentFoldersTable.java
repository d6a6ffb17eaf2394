/*
 * Maps RecentFolder records to and from the RecentFolders table. Its columns are id, email, path,
 * name and Timestamp. Besides the row mapping it provides two queries: all rows ordered by
 * Timestamp, and a delete of one account's rows that are older than a given date.
 */
package com.elmelia.recentfolders;

import com.jalnetor.data.orm.EntityTable;
import com.jalnetor.data.orm.Record;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.CursorReader;

import java.util.Date;
import java.util.List;

public class RecentFoldersTable extends EntityTable {
	/**
	 * The reads are sequential, so their order must match the column order from getColumns: id,
	 * email, path, name, timestamp.
	 */
	protected RecentFolder readFolder(CursorReader r) {
		RecentFolder folder = new RecentFolder();

		folder.id = r.readId();
		folder.email = r.readString();
		folder.path = r.readString();
		folder.name = r.readString();
		folder.timestamp = r.readDate();

		return folder;
	}

	protected void writeFolder(ContentValuesWriter wr, RecentFolder folder) {
		wr.put("email", folder.email);
		wr.put("path", folder.path);
		wr.put("name", folder.name);
		wr.put("Timestamp", folder.timestamp);
	}

	@Override
	protected Record read(CursorReader r) {
		return readFolder(r);
	}

	@Override
	protected String getTableName() {
		return "RecentFolders";
	}

	@Override
	protected String[] getColumns() {
		return RecentFoldersColumns.COLUMNS;
	}

	@Override
	protected void write(ContentValuesWriter wr, Record o) {
		writeFolder(wr, (RecentFolder) o);
	}

	/**
	 * Sorting by Timestamp here only fixes the load order. RecentFoldersCache sorts each account's
	 * list again afterwards.
	 */
	public List<RecentFolder> listFolders() {
		return query().orderBy("Timestamp").list();
	}

	/**
	 * Removes only the given account's rows with a Timestamp strictly earlier than before. A row
	 * with exactly that timestamp is kept.
	 */
	public void deleteFoldersBefore(String email, Date before) {
		delete().whereEquals("email", email).where("Timestamp < ?", before).execute();
	}
}
