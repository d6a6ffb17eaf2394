package com.elmelia.database.rows;

import com.jalnetor.orm.OrmHelper;
import com.elmelia.database.DatabaseLocator;

/**
 * A row kept by OrmHelper in the main database, in the table named after its class. The id is
 * -1 until the row is first saved.
 */
public class ActiveRecord {
	public int id = -1;

	public void save() {
		OrmHelper.save(DatabaseLocator.getMainDatabase(), this);
	}
}
