/*
 * Opens SQLite files, creating missing directories and files, and refuses any file whose name was
 * added to the block set.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.utils.CommonHelpers;

import java.io.File;
import java.util.Set;

public class SqliteHelper {
    /**
     * Static and shared by every caller; entries are compared against bare file names, without
     * directories, in openFile.
     */
    private static Set<String> blockedNames = CommonHelpers.newHashSet();

    public static void block(String name) {
        blockedNames.add(name);
    }

    public static SQLiteDatabase openByName(String name) {
        File file = CommonHelpers.getAppContext().getDatabasePath(name);
        String path = file.getPath();
        return openFile(path);
    }

    public static SQLiteDatabase openFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        if (blockedNames.contains(file.getName())) {
            throw new SQLiteException("TEST");
        }
        SQLiteDatabase db;
        try {
            // Flags 0 opens an existing file read-write; if that fails, openOrCreateDatabase
            // creates the file.
            db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, 0);
        } catch (SQLiteException e) {
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return db;
    }
}
