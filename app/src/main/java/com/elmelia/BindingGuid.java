/*
 * Supplies one identifier string backed by a text file under the app data root and caches it in a
 * static field after the first read. When the file is missing, a random UUID is written to it
 * first. resetBinding creates the Binding table and stores this identifier in it, and readGuid
 * reads the guid column back.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;
import com.elmelia.database.ColumnValues;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.Readers;

import java.io.File;
import java.io.IOException;

public class BindingGuid {

	private static String guid;

	/**
	 * Synchronized, so concurrent first calls create and read the file only once; if an
	 * IOException occurs, guid stays null and the next call tries again.
	 */
	public static synchronized String getGuid() {
		if (guid == null) {
			try {
				guid = createGuid();
			} catch (IOException e) {
				throw new RuntimeException("Unable to create binding GUID.", e);
			}
		}
		return guid;
	}

	public static String readGuid(Database database) {
		return new QueryBuilder(database).addColumn("Binding").select("guid").readOne(Readers.STRING);
	}

	private static void saveGuid(Database database, String guid) {
		new QueryBuilder(database).insertInto("Binding").setColumnValue("guid", guid).execute();
	}

	private static String createGuid() throws IOException {
		File file = getGuidFile();
		if (!file.exists()) {
			String uuid = CommonHelpers.randomUuid();
			IoUtils.writeStringToFile(uuid, file);
		}
		// The value always comes from reading the file, so the text already in an existing file
		// wins over a new UUID.
		return IoUtils.readFileText(file);
	}

	// Runs the Binding table statements and stores the file-backed GUID in it.
	public static void resetBinding(Database database) {

		// The table gets an id column and a text column named guid.
		ColumnValues cv = new ColumnValues("Binding");
		cv.addIdColumn();
		cv.addTextColumn("guid");

		for (String s : cv.createStatements()) {
			database.execSQL(s);
		}

		saveGuid(database, getGuid());
	}

	private static File getGuidFile() {
		return new File(StoragePaths.getAppDataRoot(), "binding-guid.txt");
	}

}
