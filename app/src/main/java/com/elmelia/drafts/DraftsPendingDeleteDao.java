/*
 * Maps AccountInfo rows of the DraftsPendingDelete table for PendingDeleteManager. It saves and
 * reads queued deletions, selects those without error flags, and sets or clears the two error
 * flags that keep a row out of processing.
 */
package com.elmelia.drafts;

import com.jalnetor.database.dao.Entity;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;

import java.util.List;

public class DraftsPendingDeleteDao extends ProviderEntityDao {

	@Override
	protected Entity readEntity(CursorReader reader) {
		return readAccountInfo(reader);
	}

	@Override
	protected void bindEntity(QueryBuilder builder, Entity entity) {
		bindEntity(builder, (AccountInfo) entity);
	}

	/**
	 * Reads columns in table order (id, email, path, remoteUid, messageId, then the two flags), so
	 * it must match COLUMNS; each flag read passes the field's initial false as its fallback.
	 */
	protected AccountInfo readAccountInfo(CursorReader reader) {
		AccountInfo accountInfo = new AccountInfo();

		accountInfo.id = reader.readInt();
		accountInfo.email = reader.readString();
		accountInfo.path = reader.readString();
		accountInfo.remoteUid = reader.readString();
		accountInfo.messageId = reader.readString();
		accountInfo.isNetworkError = reader.readBoolean(accountInfo.isNetworkError);
		accountInfo.isPermanentError = reader.readBoolean(accountInfo.isPermanentError);

		return accountInfo;
	}

	@Override
	protected String getTableName() {
		return "DraftsPendingDelete";
	}

	@Override
	protected String[] getColumnNames() {
		return DraftsPendingDeleteColumns.COLUMNS;
	}

	/**
	 * Writes the six data columns; id is not bound here.
	 */
	protected void bindEntity(QueryBuilder builder, AccountInfo entity) {
		AccountInfo info = entity;
		builder.value("email", info.email).value("path", info.path).value("remoteUid", info.remoteUid).value("messageId", info.messageId)
				.value("isNetworkError", info.isNetworkError).value("isPermanentError", info.isPermanentError);
	}

	/**
	 * Returns UIDs for every queued row of the account, including flagged rows, since no flag
	 * filter is applied.
	 */
	public List<String> getRemoteUids(String email) {
		return baseSelect().select("remoteUid").where("email", (Object) email).listAs(CursorReaders.STRING_READER);
	}

	/**
	 * Only rows with neither flag set are returned, so a flagged row waits here until its flag is
	 * cleared.
	 */
	public List<AccountInfo> getPending() {
		return baseSelect().where("isNetworkError", false).where("isPermanentError", false).list();
	}

	/**
	 * Has no where clause, so it resets the network flag on every row; PendingDeleteManager calls
	 * it on reconnect.
	 */
	public void clearNetworkErrors() {
		insertQuery().set("isNetworkError", false).execute();
	}

	public void clearPermanentErrors() {
		insertQuery().set("isPermanentError", false).execute();
	}

	/**
	 * Targets only the rows whose ids belong to the given messages.
	 */
	public void markPermanentError(List<AccountInfo> messages, boolean isPermanentError) {
		insertQuery().set("isPermanentError", isPermanentError).where("id", toIdStrings(messages)).execute();
	}

	public void markNetworkError(List<AccountInfo> messages, boolean isNetworkError) {
		insertQuery().set("isNetworkError", isNetworkError).where("id", toIdStrings(messages)).execute();
	}

}
