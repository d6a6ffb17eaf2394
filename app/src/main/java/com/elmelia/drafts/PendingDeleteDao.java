/*
 * Persists queued draft deletions in the DraftsPendingDelete table, mapping fields to columns by
 * name when writing and by position when reading. Queries cover pending rows and the remote uids
 * per account, and updates set or reset the two error flags.
 */
package com.elmelia.drafts;

import com.jalnetor.dao.base.DatabaseRecordDao;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.columns.RemoteOperationColumns;
import com.elmelia.database.readers.Readers;

import java.util.List;

/**
 * readRecord reads columns by position, so its order must follow PendingDeleteColumns.COLUMNS.
 */
public class PendingDeleteDao extends DatabaseRecordDao<PendingDelete> {

	private interface PendingDeleteColumns extends RemoteOperationColumns {
	}

	@Override
	protected String[] getColumns() {
		return PendingDeleteColumns.COLUMNS;
	}

	@Override
	protected void bindValues(QueryBuilder b, PendingDelete item) {
		b.setColumn("email", item.email);
		b.setColumn("path", item.path);
		b.setColumn("remoteUid", item.remoteUid);
		b.setColumn("messageId", item.messageId);
		b.setColumn("isNetworkError", item.isNetworkError);
		b.setColumn("isPermanentError", item.isPermanentError);
	}

	@Override
	protected String getTableName() {
		return "DraftsPendingDelete";
	}

	@Override
	protected PendingDelete readRecord(CursorReader r) {
		PendingDelete m = new PendingDelete();
		m.id = r.readInt();
		m.email = r.readString();
		m.path = r.readString();
		m.remoteUid = r.readString();
		m.messageId = r.readString();
		m.isNetworkError = r.readBooleanOr(m.isNetworkError);
		m.isPermanentError = r.readBooleanOr(m.isPermanentError);
		return m;
	}

	/**
	 * Returns rows with neither error flag set; flagged rows wait until a clear method resets
	 * them.
	 */
	public List<PendingDelete> getPending() {
		return newSelect()
				.whereEquals("isNetworkError", false)
				.whereEquals("isPermanentError", false)
				.toList();
	}

	/**
	 * Error flags are not filtered, so rows paused by a failure are still returned.
	 */
	public List<String> getRemoteUidsForEmail(String email) {
		return newSelect()
				.select("remoteUid")
				.whereEquals("email", (Object) email)
				.toValueList(Readers.STRING);
	}

	/**
	 * Resets the flag on every row, since the update has no where clause.
	 */
	public void clearNetworkErrors() {
		newUpdate()
				.setColumnValue("isNetworkError", false)
				.execute();
	}

	public void clearPermanentErrors() {
		newUpdate()
				.setColumnValue("isPermanentError", false)
				.execute();
	}

	/**
	 * Sets the flag only on the rows whose ids are in items.
	 */
	public void updateNetworkError(List<PendingDelete> items, boolean value) {
		newUpdate()
				.setColumnValue("isNetworkError", value)
				.whereIn("id", toIdStrings(items))
				.execute();
	}

	public void updatePermanentError(List<PendingDelete> items, boolean value) {
		newUpdate()
				.setColumnValue("isPermanentError", value)
				.whereIn("id", toIdStrings(items))
				.execute();
	}
}
