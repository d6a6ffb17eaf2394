package com.elmelia.database.migrations.main;

/**
 * Holds a single name field, which is null until assigned.
 */
class NameRow {
    public String name;
}
