/*
 * Opens a Database for a full file path.
 */
package com.elmelia.database;

public interface DatabaseOpener {
    Database openDatabase(String fullPath);
}
