package com.jalnetor.fast.prototype.nav.customization;

import com.jalnetor.annotation.Column;
import com.jalnetor.data.access.RecordHelper;
import com.elmelia.bg.DatabaseProvider;
import com.elmelia.database.Database;
import com.elmelia.database.rows.ActiveRecord;

import java.util.List;

public class ReplyRow extends ActiveRecord {
	public String email;

	@Column(name = "ordering")
	public long ordering;

	public String typedString;

	/**
	 * Every static save, load and delete here goes through this method, so all rows share the
	 * reply database.
	 */
	public static Database getDatabase() {
		return DatabaseProvider.getReplyDatabase();
	}

	public static void saveRow(ReplyRow row) {
		RecordHelper.save(getDatabase(), row);
	}

	public static void saveRows(List<ReplyRow> rows) {
		RecordHelper.saveAll(getDatabase(), rows);
	}


	public static List<ReplyRow> loadRows() {
		return RecordHelper.loadAll(getDatabase(), ReplyRow.class);
	}

	public static void deleteRows(List<ReplyRow> rows) {
		RecordHelper.deleteAll(getDatabase(), rows);
	}

	/**
	 * Same as saveRow(this), so it writes to that database too.
	 */
	public void save() {
		saveRow(this);
	}
}
