/*
 * Declares access to the main, content and spam databases, and opening by path.
 */
package com.elmelia.database;

public interface DatabaseAccess {
    Database getMainDatabase();

    Database openDatabase(String path);

    Database getContentDatabase();

    Database getSpamDatabase();
}
