package com.elmelia.database.rows;

import com.jalnetor.orm.OrmHelper;
import com.elmelia.database.DatabaseLocator;

import java.util.List;

/**
 * A special folder and whether it is bookmarked.
 */
public class SpecialFolderRow extends ActiveRecord {
	public String path;
	public boolean bookmarked;

	public static List<SpecialFolderRow> selectAll() {
		return OrmHelper.query(DatabaseLocator.getMainDatabase(), SpecialFolderRow.class);
	}
}
