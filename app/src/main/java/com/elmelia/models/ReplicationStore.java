/*
 * Stores replication state in two tables of the main database. Folder rows are keyed by account
 * email and path and hold a collblob and a watermark. Message rows are keyed by replUid and point
 * to their folder by folderId. getOrCreateFolderId creates folder rows on demand whenever a
 * message or a folder value is written. Uid queries join the two tables and list replUids newest
 * first by creationdate. Adding, updating and taking messages run in a database transaction, and
 * bulk flag updates go through SelectionRunner in batches.
 */
package com.elmelia.models;

import com.jalnetor.commons.selection.SelectionRunner;
import com.jalnetor.commons.selection.SelectionCallback;
import com.jalnetor.commons.utils.SqlSettings;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.Readers;

import java.util.Date;
import java.util.List;

public class ReplicationStore {

	private final static String TABLE_NAME = TableNames.REPLICATION_MESSAGES;

	private Database db = DatabaseLocator.getMainDatabase();

	/**
	 * Every query starts here, bound to the messages table; methods that need the folders table
	 * add it or name it in the statement.
	 */
	private QueryBuilder replicationQuery() {
		return new QueryBuilder(db, TABLE_NAME, null);
	}

	/**
	 * Joins folders as f and messages as m, pairing each message with its folder through f.id =
	 * m.folderId.
	 */
	private void joinFolders(QueryBuilder b) {
		b//
		.addColumnAs(TableNames.REPLICATION_FOLDERS, "f")//
		.addColumnAs(TableNames.REPLICATION_MESSAGES, "m")//
		.whereGroup("f.id = m.folderId");
	}

	private void filterByFolder(QueryBuilder b, String email, String locator) {
		joinFolders(b);
		b//
		.whereEquals("email", email)//
		.whereEquals("path", locator);
	}

	/**
	 * The boolean is stored as the text "true" or "false".
	 */
	void setChanged(List<String> ids, boolean v) {
		replicationQuery() //
		.update(TABLE_NAME)//
		.setColumnValue("changed", "" + v)//
		.whereIn("replUid", ids)//
		.execute();
	}

	/**
	 * Same text encoding as setChanged, on the deleted column.
	 */
	void setDeleted(List<String> ids, boolean v) {
		replicationQuery()//
		.update(TABLE_NAME)//
		.setColumnValue("deleted", "" + v)//
		.whereIn("replUid", ids)//
		.execute();
	}

	/**
	 * Inserts only when the lookup misses, then reads the new id as the last insert id; addMessage
	 * and updateMessage call it inside their transaction.
	 */
	private int getOrCreateFolderId(String email, String locator) {
		Integer id = findFolderId(email, locator);
		if (id == null) {
			replicationQuery() //
			.insertInto(TableNames.REPLICATION_FOLDERS)//
			.setColumn("email", email)//
			.setColumn("path", locator)//
			.execute();

			id = SqlSettings.getLastInsertId(db);
		}
		return id;
	}

	/**
	 * Returns null when no folder row matches both email and path.
	 */
	private Integer findFolderId(String email, String locator) {
		Integer id = replicationQuery() //
		.addColumn(TableNames.REPLICATION_FOLDERS)//
		.select("id")//
		.whereEquals("email", email)//
		.whereEquals("path", locator)//
		.scalarInt();
		return id;
	}

	/**
	 * A missing folder gives 0 instead of null.
	 */
	public int getFolderId(String email, String locator) {
		Integer id = findFolderId(email, locator);
		return id != null ? id : 0;
	}

	/**
	 * With limit 10, the ten most recent replUids of that folder come back, newest first.
	 */
	public List<String> getUidsLimited(String email, String locator, int limit) {

		QueryBuilder b = replicationQuery();
		filterByFolder(b, email, locator);

		List<String> r = b//
		.select("replUid")//
		.orderByDesc("creationdate")//
		.setLimit(limit)//
		.toList(Readers.STRING);
		return r;
	}

	/**
	 * Strictly newer: a message dated exactly creationDate is left out, and no limit applies.
	 */
	public List<String> getUidsNewerThan(String email, String locator, Date creationDate) {

		QueryBuilder b = replicationQuery();
		filterByFolder(b, email, locator);

		List<String> r = b//
		.select("replUid")//
		.orderByDesc("creationdate")//
		.whereGroup("creationdate > ?", "" + SqlSettings.formatDate(creationDate))//
		.toList(Readers.STRING);
		return r;
	}

	/**
	 * Strictly older than creationDate, newest first and capped at limit, so each call continues
	 * below a given date.
	 */
	public List<String> getUidsOlderThan(String email, String locator, Date creationDate, int limit) {
		QueryBuilder b = replicationQuery();
		filterByFolder(b, email, locator);

		List<String> r = b//
		.select("replUid")//
		.orderByDesc("creationdate")//
		.setLimit(limit)//
		.whereGroup("creationdate < ?", "" + SqlSettings.formatDate(creationDate))//
		.toList(Readers.STRING);
		return r;
	}

	/**
	 * Reads the internal ids, as strings, of the rows with these replUids and deletes those rows
	 * in one transaction; unknown replUids add nothing to the result.
	 */
	public List<String> takeMessageIds(String[] ids) {
		db.beginTransaction();
		try {
			List<String> r = replicationQuery() //
			.addColumn(TableNames.REPLICATION_MESSAGES)//
			.select("id")//
			.whereIn("replUid", ids)//
			.toList(Readers.STRING);

			replicationQuery()//
			.deleteFrom(TableNames.REPLICATION_MESSAGES)//
			.whereIn("replUid", ids)//
			.execute();

			// Reached only after both statements succeed; an exception goes straight to
			// endTransaction without it.
			db.setTransactionSuccessful();
			return r;
		} finally {
			db.endTransaction();
		}

	}

	public void addMessage(String email, String locator, ReplicationMessage message) {
		db.beginTransaction();
		try {

			// Runs inside the same transaction as the insert below.
			message.folderId = getOrCreateFolderId(email, locator);

			replicationQuery() //
			.insertInto(TableNames.REPLICATION_MESSAGES)//
			.setColumn("folderId", "" + message.folderId)//
			.setColumn("creationdate", "" + SqlSettings.formatDate(message.creationDate))//
			.setColumn("replUid", message.replUid)//
			.execute();

			// The new row's id is written back to the caller's message, next to its folderId.
			message.id = SqlSettings.getLastInsertId(db);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void setCollBlob(String email, String locator, String collBlob) {
		// Makes sure the folder row exists, so the update below has a row to change.
		getOrCreateFolderId(email, locator);

		replicationQuery() //
		.update(TableNames.REPLICATION_FOLDERS)//
		.setColumnValue("collblob", collBlob)//
		.whereEquals("email", email)//
		.whereEquals("path", locator)//
		.execute();
	}

	public void deleteMessages(List<String> ids) {
		replicationQuery() //
		.deleteFrom(TableNames.REPLICATION_MESSAGES)//
		.whereIn("replUid", ids)//
		.execute();
	}

	/**
	 * Batch size and splitting are decided by SelectionRunner.
	 */
	public <T> void runInBatches(T[] items, SelectionCallback<List<T>> callback) {
		SelectionRunner.runArray(db, items, callback);
	}

	/**
	 * Each batch from runInBatches becomes one setChanged update with the same v.
	 */
	public void markChanged(String[] ids, final boolean v) {
		runInBatches(ids, new SelectionCallback<List<String>>() {
			@Override
			public void process(List<String> items) {
				setChanged(items, v);
			}
		});
	}

	/**
	 * Selects m.id of the folder's messages through the join as a subquery and deletes those ids;
	 * the folder row itself stays.
	 */
	public void deleteByFolder(String email, String locator) {
		QueryBuilder b = replicationQuery()//
		.select("m.id");
		filterByFolder(b, email, locator);
		replicationQuery()//
		.deleteFrom(TableNames.REPLICATION_MESSAGES)//
		.whereInSubQuery("id", b)//
		.execute();
	}

	/**
	 * Rows are matched by replUid, so a replUid is never changed here; folderId and creationdate
	 * are rewritten, and the folder row is created if new.
	 */
	public void updateMessage(String email, String locator, ReplicationMessage message) {
		db.beginTransaction();
		try {

			message.folderId = getOrCreateFolderId(email, locator);

			replicationQuery() //
			.update(TableNames.REPLICATION_MESSAGES)//
			.setColumn("folderId", "" + message.folderId)//
			.setColumn("creationdate", "" + SqlSettings.formatDate(message.creationDate))//
			.setColumn("replUid", message.replUid)//
			.whereEquals("replUid", message.replUid)//
			.execute();

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Same steps as setCollBlob, for the watermark column.
	 */
	public void setWatermark(String email, String locator, String watermark) {
		getOrCreateFolderId(email, locator);

		replicationQuery() //
		.update(TableNames.REPLICATION_FOLDERS)//
		.setColumnValue("watermark", watermark)//
		.whereEquals("email", email)//
		.whereEquals("path", locator)//
		.execute();
	}

	public void markDeleted(String[] ids, final boolean v) {
		runInBatches(ids, new SelectionCallback<List<String>>() {
			@Override
			public void process(List<String> items) {
				setDeleted(items, v);
			}
		});
	}

	/**
	 * Unlike the setters, this read creates no folder row.
	 */
	public String getCollBlob(String email, String locator) {
		String blob = replicationQuery() //
		.addColumn(TableNames.REPLICATION_FOLDERS)//
		.select("collblob")//
		.whereEquals("email", email)//
		.whereEquals("path", locator)//
		.readOne(Readers.STRING);
		return blob;
	}

	public String getWatermark(String email, String locator) {
		String blob = replicationQuery() //
		.addColumn(TableNames.REPLICATION_FOLDERS)//
		.select("watermark")//
		.whereEquals("email", email)//
		.whereEquals("path", locator)//
		.readOne(Readers.STRING);
		return blob;
	}
}
