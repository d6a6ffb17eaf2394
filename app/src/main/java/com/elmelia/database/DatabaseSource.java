/*
 * Declares a source that supplies a Database instance.
 */
package com.elmelia.database;

public interface DatabaseSource {
    Database getDatabase();
}
