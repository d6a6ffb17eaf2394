/*
 * Called once per row by forEachRow, with the cursor positioned on that row.
 */
package com.elmelia.db;

import android.database.Cursor;

public interface CursorCallback {

	void onRow(Cursor cursor) throws Exception;
}
