/*
 * Builds and parses database file names of the form database_v<version>.db.
 */
package com.elmelia.database;

import java.io.File;

public class DatabaseFileName {
    private String fileName;

    public DatabaseFileName(int version) {
        // Example: version 5 gives database_v5.db.
        fileName = String.format("database_v%s.db", version);
    }

    public DatabaseFileName(String fileName) {
        this.fileName = fileName;
    }

    private static int parseVersion(String s) {
        // Strips the prefix and suffix and parses the rest; database_v5.db gives 5, while a
        // non-numeric middle such as database_vx.db throws NumberFormatException.
        return Integer.parseInt(s
            .replace("database_v", "")
            .replace(".db", ""));
    }

    public static DatabaseFileName fromFile(File file) {
        DatabaseFileName dfn = null;
        String name = file.getName();
        String pattern = "database_v(.*)\\.db";
        // Names that do not match the pattern give null.
        if (name.matches(pattern)) {
            int version = parseVersion(name);
            dfn = new DatabaseFileName(version);
        }

        return dfn;
    }

    public int getVersion() {
        return parseVersion(fileName);
    }

    @Override
    public String toString() {
        return fileName;
    }
}
