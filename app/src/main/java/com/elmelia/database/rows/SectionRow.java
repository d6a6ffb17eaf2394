package com.elmelia.database.rows;

import com.jalnetor.orm.OrmHelper;
import com.elmelia.database.DatabaseLocator;

import java.util.List;

/**
 * A section of the folder list, by its type.
 */
public class SectionRow extends ActiveRecord {
	public int type;

	public static List<SectionRow> loadAll() {
		return OrmHelper.query(DatabaseLocator.getMainDatabase(), SectionRow.class);
	}
}
