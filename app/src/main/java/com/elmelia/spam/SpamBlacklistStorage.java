/*
 * Maps blacklist entries to the SpamBlacklist table through the EntityStorage base, reading
 * columns by position and writing them by name. It adds three lookups: by exact email, by the
 * lowest type among stored patterns that match an email, and by type with an optional address
 * filter.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.data.storage.BaseEntity;
import com.jalnetor.data.storage.EntityStorage;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.QueryResultType;

import java.util.List;

public class SpamBlacklistStorage extends EntityStorage {
	@Override
	protected String getTableName() {
		return "SpamBlacklist";
	}

	@Override
	protected String[] getColumns() {
		return SpamBlacklistColumns.COLUMNS;
	}

	@Override
	protected BaseEntity readEntity(CursorReader reader) {
		return toEntry(reader);
	}

	/**
	 * Columns are read by position as id, type, addressString, email, isAutoCreated, so this order
	 * must match the COLUMNS array.
	 */
	protected SpamBlacklistEntry toEntry(CursorReader reader) {
		SpamBlacklistEntry e = new SpamBlacklistEntry();

		e.id = reader.readInt();
		e.type = reader.readInt();
		e.addressString = reader.readString();
		e.email = reader.readString();
		e.isAutoCreated = reader.readBoolean(e.isAutoCreated);

		return e;
	}

	@Override
	protected void writeEntity(ContentValuesWriter writer, BaseEntity e) {
		writeEntryValues(writer, (SpamBlacklistEntry) e);
	}

	/**
	 * The id is not among the values written here.
	 */
	protected void writeEntryValues(ContentValuesWriter writer, SpamBlacklistEntry e) {
		writer.set("type", e.type);
		writer.set("addressString", e.addressString);
		writer.set("email", e.email);
		writer.set("isAutoCreated", e.isAutoCreated);
	}

	public Integer findMinType(String email) {
		if (email == null)
			return null;

		// The sender's email is the left side of LIKE and the stored email column is the pattern,
		// so a stored % (from a * in normalizeAddress) matches many senders, and MIN(type) picks
		// the smallest type among all matches.
		String where = String.format("? LIKE %s", "email");
		return query().columns("MIN(type)").where(where, email).selectInteger(QueryResultType.INTEGER);
	}

	public SpamBlacklistEntry findByEmail(String email) {
		if (email == null)
			return null;

		return (SpamBlacklistEntry) query().whereEquals("email", email).selectOne();
	}

	public List<SpamBlacklistEntry> findByTypeAndAddress(String addressString, int type) {
		// Filters by type and sorts by addressString; a non-empty filter becomes a contains match,
		// so "bob*" turns into the pattern "%bob%%".
		ContentValuesWriter w = query().whereEquals("type", type).orderBy("addressString");

		if (!CollectionUtils.isEmpty(addressString)) {
			w.whereLike("addressString", String.format("%%%s%%", addressString.replace('*', '%')));
		}

		return w.selectAll();
	}
}
