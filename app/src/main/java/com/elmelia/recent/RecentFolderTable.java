/*
 * Maps RecentFolder objects to and from RecentFolders rows through the ProviderEntityDao hooks,
 * and lists all rows ordered by Timestamp.
 */
package com.elmelia.recent;

import com.jalnetor.database.dao.Entity;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

import java.util.List;

public class RecentFolderTable extends ProviderEntityDao {
	@Override
	protected Entity readEntity(CursorReader reader) {
		return readFolder(reader);
	}

	@Override
	protected void bindEntity(QueryBuilder builder, Entity entity) {
		writeFolder(builder, (RecentFolder) entity);
	}

	@Override
	protected String getTableName() {
		return "RecentFolders";
	}

	@Override
	protected String[] getColumnNames() {
		return RecentFolderSchema.COLUMNS;
	}

	protected RecentFolder readFolder(CursorReader reader) {
		RecentFolder folder = new RecentFolder();

		// Fields are read in sequence, so this order must match the column order of
		// RecentFolderSchema.COLUMNS.
		folder.id = reader.readInt();
		folder.email = reader.readString();
		folder.path = reader.readString();
		folder.name = reader.readString();
		folder.timestamp = reader.readDate();

		return folder;
	}

	protected void writeFolder(QueryBuilder builder, RecentFolder folder) {
		// The id is not written here; only the four data columns are bound.
		builder.put("email", folder.email);
		builder.put("path", folder.path);
		builder.put("name", folder.name);
		builder.put("Timestamp", folder.timestamp);
	}

	public List<RecentFolder> getFolders() {
		// Ordering uses the same Timestamp column name that writeFolder binds.
		return baseSelect().orderBy("Timestamp").toList();
	}

}
