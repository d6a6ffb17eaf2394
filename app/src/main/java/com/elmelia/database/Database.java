package com.elmelia.database;

/**
 * The name most of the code gives the database handle; its members are those of SqlDatabase.
 */
public interface Database extends SqlDatabase {
}
