package com.jalnetor.commons.utils;

import com.elmelia.database.Database;

import java.util.Date;

/**
 * The dialect queries are built for, and DbUtils under the names the database code calls.
 */
public class SqlSettings extends DbUtils {
    public static SqlDialect dialect = SqlDialect.SQLite;

    /**
     * Dates are kept as millisecond text, as dateToString writes them.
     */
    public static String formatDate(Date date) {
        return dateToString(date);
    }

    public static Boolean parseBoolean(String s, Boolean defaultValue) {
        return parseBooleanOrDefault(s, defaultValue);
    }

    /**
     * Values kept in one column; toArray reads them back.
     */
    public static String join(String[] values) {
        return joinEncoded(values);
    }

    public static int getLastInsertId(Database database) {
        return lastInsertId(database);
    }
}
