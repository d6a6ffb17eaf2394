package com.elmelia.database;

import java.io.File;

/**
 * Reads the schema version from the name of an old database file.
 */
class FileVersions {
    /**
     * The version of a file named "database_v<version>.db" (the only name form, whose prefix is
     * the tag), or -1 for any other file.
     */
    static int getVersion(File file, String tag) {
        DatabaseFileName name = DatabaseFileName.fromFile(file);
        return name == null ? -1 : name.getVersion();
    }
}
