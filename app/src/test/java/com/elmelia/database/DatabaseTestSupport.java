package com.elmelia.database;

import android.content.Context;
import android.database.Cursor;

import com.jalnetor.commons.di.ServiceLocator;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Opens databases as the app does: through the DatabaseOpener the app binds.
 */
class DatabaseTestSupport {
	static String freshPath(String name) {
		ServiceLocator.init(binder -> {
			binder.bind(DatabaseOpener.class).to(SqliteDatabaseFactory.class);
			binder.bind(Context.class).toInstance(RuntimeEnvironment.getApplication());
		});
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		file.delete();
		return file.getPath();
	}

	static Set<String> columns(Database db, String table) {
		Set<String> names = new HashSet<String>();
		// Each result row describes one column; its "name" field is collected.
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")");
		try {
			while (c.moveToNext())
				names.add(c.getString(c.getColumnIndex("name")));
		} finally {
			c.close();
		}
		return names;
	}
}
