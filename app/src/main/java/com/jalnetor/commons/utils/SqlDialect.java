package com.jalnetor.commons.utils;

/**
 * The SQL server kind that queries bind their values for.
 */
public enum SqlDialect {
    SQLite, MSSQL
}
