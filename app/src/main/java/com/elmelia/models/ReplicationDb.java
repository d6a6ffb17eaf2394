/*
 * Stores replication state per folder, keyed by email and path. A replicationFolders row holds
 * collblob and watermark, and replicationMessages rows point to it through folderId, with
 * creationdate in millis, a replUid, and changed and deleted flags. Folder rows are created on
 * demand by getOrCreateFolderId when a message is written or a collblob or watermark is set.
 * Message queries join folders f with messages m and filter on email and path. Array-based flag
 * updates go through forEachBatch, which calls back into setChangedFlag or setDeletedFlag through
 * the callback classes.
 */
package com.elmelia.models;

import com.jalnetor.commons.selection.SelectionRunner;
import com.jalnetor.commons.batch.Callback;
import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;

import java.util.Date;
import java.util.List;

public class ReplicationDb {
	private static final String TABLE_REPLICATION_MESSAGES = "replicationMessages";
	private Database db;

	public ReplicationDb() {
		db = DatabaseAccess.getMainDatabase();
	}

	/**
	 * Writes folderId and uid back into the header. The replUid column takes header.subject, and
	 * the new row id is read straight after the insert, inside the same transaction as the folder
	 * lookup or creation.
	 */
	public void insertReplication(String email, String uid, MessageHeaderInfo header) {
		db.beginTransaction();
		try {
			header.folderId = getOrCreateFolderId(email, uid);

			newReplicationQuery().insertInto(TABLE_REPLICATION_MESSAGES).value("folderId", header.folderId + "").value("creationdate", "" + DbUtils.dateToMillis(header.date)).value("replUid",
					header.subject).execute();

			header.uid = DbUtils.lastInsertId(db);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Matches existing rows by replUid equal to header.subject, then reads back their id.
	 * header.uid becomes -1 when readInt returns null.
	 */
	public void updateReplication(String email, String uid, MessageHeaderInfo header) {
		db.beginTransaction();
		try {
			header.folderId = getOrCreateFolderId(email, uid);

			newReplicationQuery().update(TABLE_REPLICATION_MESSAGES).value("folderId", header.folderId + "").value("creationdate", "" + DbUtils.dateToMillis(header.date)).value("replUid",
					header.subject).whereEquals("replUid", header.subject).execute();

			Integer id = newReplicationQuery().from(TABLE_REPLICATION_MESSAGES).select("id").whereEquals("replUid", header.subject).readInt();
			header.uid = id != null ? id : -1;

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * The uid argument is stored in the path column. insertReplication and updateReplication call
	 * this inside their own transaction; setCollBlob and setWatermark call it without one.
	 */
	private int getOrCreateFolderId(String email, String uid) {
		Integer folderId = findFolderId(email, uid);
		if (folderId == null) {
			newReplicationQuery().insertInto("replicationFolders").value("email", email).value("path", uid).execute();
			folderId = DbUtils.lastInsertId(db);
		}

		return folderId;
	}

	/**
	 * Returns up to maxCount replUids of the folder, ordered by creationdate.
	 */
	public List<String> getRecentUids(String email, String uid, int maxCount) {
		QueryBuilder query = newReplicationQuery();
		filterByFolder(query, email, uid);

		List<String> uids = query.select(
			"replUid"
		).orderBy(
			"creationdate"
		).limit(
			maxCount
		).list(CursorReaders.STRING_READER);

		return uids;
	}

	/**
	 * Takes MAX(m.id) over this folder's message rows.
	 */
	public int getLastMessageId(String email, String uid) {
		QueryBuilder query = newReplicationQuery();
		filterByFolder(query, email, uid);

		int id = query.select(
			"MAX(m.id)"
		).readInt();

		return id;
	}

	/**
	 * The inner query selects m.id for the folder's messages, and the outer delete removes rows of
	 * replicationMessages whose id is in that set.
	 */
	public void deleteReplicationMessages(String email, String uid) {
		QueryBuilder innerQuery = newReplicationQuery()
				.select("m.id");

		filterByFolder(innerQuery, email, uid);

		QueryBuilder query = newReplicationQuery();
		query
			.deleteFrom(TABLE_REPLICATION_MESSAGES)
			.whereInQuery("id", innerQuery)
			.execute();
	}

	/**
	 * Keeps only rows whose creationdate is strictly greater than the millis of when, so a row
	 * stamped exactly at when is left out.
	 */
	public List<String> getUidsSince(String email, String uid, Date when) {
		QueryBuilder query = newReplicationQuery();
		filterByFolder(query, email, uid);

		List<String> uids = query.select(
			"replUid"
		).orderBy(
			"creationdate"
		).whereSql(
			"creationdate > ?", new Object[] {
				"" + DbUtils.dateToMillis(when)
			}
		).list(
			CursorReaders.STRING_READER
		);

		return uids;
	}

	/**
	 * Strict less-than on creationdate, capped at maxCount rows and ordered by creationdate.
	 */
	public List<String> getUidsBefore(String email, String uid, Date when, int maxCount) {
		QueryBuilder query = newReplicationQuery();
		filterByFolder(query, email, uid);

		List<String> uids = query.select(
			"replUid"
		).orderBy(
			"creationdate"
		).limit(
			maxCount
		).whereSql(
			"creationdate < ?", new Object[] {
				"" + DbUtils.dateToMillis(when)
			}
		).list(
			CursorReaders.STRING_READER
		);

		return uids;
	}

	/**
	 * The flag is stored as the text "true" or "false", produced by changed + "".
	 */
	public void markChanged(String[] replicationUids, boolean changed) {
		forEachBatch(replicationUids, new MarkChangedCallback(this, changed));
	}

	/**
	 * Package-private so MarkChangedCallback can call it for each list it receives.
	 */
	void setChangedFlag(List<String> replicationUids, boolean changed) {
		newReplicationQuery().update(TABLE_REPLICATION_MESSAGES)
				.set("changed", changed + "")
				.whereInList("replUid", replicationUids)
				.execute();
	}

	public void markDeleted(String[] replicationUids, boolean deleted) {
		forEachBatch(replicationUids, new MarkDeletedCallback(this, deleted));
	}

	void setDeletedFlag(List<String> replicationUids, boolean deleted) {
		newReplicationQuery().update(TABLE_REPLICATION_MESSAGES)
				.set("deleted", deleted + "")
				.whereInList("replUid", replicationUids)
				.execute();
	}

	/**
	 * Returns the numeric ids, as Strings, of the rows matching the given replUids, then deletes
	 * those rows. The read and the delete share one transaction.
	 */
	public List<String> popReplicationUids(String[] replicationUids) {
		List<String> result;
		db.beginTransaction();
		try {
			result = newReplicationQuery()
					.from(TABLE_REPLICATION_MESSAGES)
					.select("id")
					.whereInArray("replUid", replicationUids)
					.list(CursorReaders.STRING_READER);
			newReplicationQuery().deleteFrom(TABLE_REPLICATION_MESSAGES)
					.whereInArray("replUid", replicationUids)
					.execute();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Deletes in a single statement, with no transaction and no batching through forEachBatch.
	 */
	public void removeReplicationUids(List<String> replicationUids) {
		newReplicationQuery().deleteFrom(TABLE_REPLICATION_MESSAGES)
				.whereInList("replUid", replicationUids)
				.execute();
	}

	/**
	 * Each builder is created on the main database with replicationMessages as its table argument.
	 * Calls that need another table name it with from, update or deleteFrom.
	 */
	private QueryBuilder newReplicationQuery() {
		return new QueryBuilder(db, TABLE_REPLICATION_MESSAGES, null);
	}

	/* REPLICATION_FOLDERS */

	private Integer findFolderId(String account, String folderName) {
		return newReplicationQuery()
				.from(DbTables.TABLE_REPLICATION_FOLDERS)
				.select("id")
				.whereEquals("email", account)
				.whereEquals("path", folderName)
				.readInteger();
	}

	/**
	 * Adds the f/m join condition as raw SQL with no parameters. Callers add their own filters and
	 * select list on top.
	 */
	private void joinFolders(QueryBuilder query) {
		query
				.fromAs(DbTables.TABLE_REPLICATION_FOLDERS, "f")
				.fromAs(TABLE_REPLICATION_MESSAGES, "m")
				.whereSql("f.id = m.folderId", new Object[0]);
	}

	/**
	 * Joins first, then filters by email and path, so every message query is scoped to one folder
	 * row.
	 */
	private void filterByFolder(QueryBuilder query, String email, String uid) {
		joinFolders(query);
		query.whereEquals("email", email)
				.whereEquals("path", uid);
	}

	/**
	 * Reads the collblob column of the folder row matching account and path.
	 */
	public String getCollBlob(String account, String folderName) {
		return newReplicationQuery()
				.from(DbTables.TABLE_REPLICATION_FOLDERS)
				.select("collblob")
				.whereEquals("email", account)
				.whereEquals("path", folderName)
				.readFirst(CursorReaders.STRING_READER);
	}

	/**
	 * The folder row is created first so the update below has a row to change; without it, setting
	 * a value for a new folder would update nothing.
	 */
	public void setCollBlob(String account, String folderName, String collBlob) {
		getOrCreateFolderId(account, folderName);
		newReplicationQuery().update(DbTables.TABLE_REPLICATION_FOLDERS)
				.set("collblob", collBlob)
				.whereEquals("email", account)
				.whereEquals("path", folderName)
				.execute();
	}

	/**
	 * Reads the watermark column of the folder row matching account and path.
	 */
	public String getWatermark(String account, String folderName) {
		return newReplicationQuery()
				.from(DbTables.TABLE_REPLICATION_FOLDERS)
				.select("watermark")
				.whereEquals("email", account)
				.whereEquals("path", folderName)
				.readFirst(CursorReaders.STRING_READER);
	}

	/**
	 * Like setCollBlob, it makes sure the folder row exists before updating it.
	 */
	public void setWatermark(String account, String folderName, String watermark) {
		getOrCreateFolderId(account, folderName);
		newReplicationQuery().update(DbTables.TABLE_REPLICATION_FOLDERS)
				.set("watermark", watermark)
				.whereEquals("email", account)
				.whereEquals("path", folderName)
				.execute();
	}

	/**
	 * Hands the array to SelectionRunner.runArray with the callback's onResult as a method
	 * reference, so the callback receives List values.
	 */
	public <T> void forEachBatch(T[] uids, Callback<List<T>> callback) {
		SelectionRunner.runArray(db, uids, callback::onResult);
	}
}
