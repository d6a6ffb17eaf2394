/*
 * Static helpers that turn SQL query results and cursor columns into Java values and back. The
 * query helpers run a SQL string through the given database, read column 0 of the first row, and
 * close the cursor in a finally block. Dates are kept as millisecond counts, with null, or a
 * stored 0, standing for no date. The list helpers pack strings or integers into one
 * comma-separated text value and unpack them. The getXOr readers return a fallback for NULL
 * columns.
 */
package com.jalnetor.commons.utils;

import android.database.Cursor;

import com.elmelia.database.Database;
import com.elmelia.database.SqlDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbUtils {
    public static int queryInt(SqlDatabase database, String sql) {
        return queryInt(database, sql, new String[]{});
    }

    /**
     * SQLite's last_insert_rowid() gives the rowid of the latest successful INSERT on the same
     * connection.
     */
    public static int lastInsertId(Database database) {
        return queryInt(database, "SELECT last_insert_rowid() AS id");
    }

    /**
     * Expects at least one row because the result of moveToNext is not checked; use
     * queryIntOrDefault when the query may return no rows.
     */
    public static int queryInt(SqlDatabase database, String sql, String[] args) {
        Cursor c = database.query(sql, args);
        try {
            c.moveToNext();
            return c.getInt(0);
        } finally {
            // Closing in finally releases the cursor even when getInt throws.
            c.close();
        }
    }

    public static int queryIntOrDefault(SqlDatabase database, String sql, String[] args, int defaultValue) {
        Cursor c = database.query(sql, args);
        try {
            boolean hasNext = c.moveToNext();
            // An empty result gives defaultValue, but a row whose column is NULL still goes to
            // getInt.
            if(!hasNext) {
                return defaultValue;
            }
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    public static Long dateToMillis(Date utilDate) {
        return utilDate == null ? null : utilDate.getTime();
    }

    public static String dateToString(Date utilDate) {
        // Stores the date as decimal millisecond text, so a Date at 1500 ms gives "1500"; null
        // stays null.
        return utilDate == null ? null : ("" + utilDate.getTime());
    }

    public static Date millisToDate(Long millis) {
        return millis == null ? null : new Date(millis);
    }

    /**
     * Zero maps to null, so a stored 0 reads as no date; any other value, including a negative
     * one, becomes a Date.
     */
    public static Date longToDate(long millis) {
        return millis != 0 ? new Date(millis) : null;
    }

    public static boolean isNull(Cursor cursor, int columnIndex) {
        return cursor.isNull(columnIndex);
    }

    /**
     * Reads the column as text and parses it. A NULL column gives defaultValue, while non-numeric
     * text makes Integer.parseInt throw NumberFormatException.
     */
    public static int getParsedInt(Cursor cursor, int columnIndex, int defaultValue) {
        String s = cursor.getString(columnIndex);
        return s != null ? Integer.parseInt(s) : defaultValue;
    }

    /**
     * Checks isNull before getInt, since getInt alone does not tell a NULL apart from a stored
     * number.
     */
    public static Integer getNullableInt(Cursor cursor, int columnIndex) {
        return isNull(cursor, columnIndex) ? null : cursor.getInt(columnIndex);
    }

    /**
     * Copies the ids and appends the suffix as a string: ids {"a","b"} with suffix 5 give
     * {"a","b","5"}.
     */
    public static Object[] toArrayWithSuffix(int suffix, String[] ids) {
        ArrayList<Object> args = new ArrayList<Object>();
        for (String id : ids) {
            args.add(id);
        }
        args.add("" + suffix);
        return args.toArray();
    }

    /**
     * Passes each name through Base64Utils.encode and joins the results with commas; splitDecoded
     * reverses this. Null or empty input gives null rather than an empty string.
     */
    public static String joinEncoded(String[] names) {
        if (names == null || names.length == 0) {
            return null;
        }

        String[] encodedNames = new String[names.length];

        for (int i = 0; i < encodedNames.length; i++) {
            String name = names[i];
            String encodedName = Base64Utils.encode(name);
            encodedNames[i] = encodedName;
        }

        String s = StringUtils.join(encodedNames, ",");

        return s;
    }

    public static String[] splitDecoded(String encoded) {
        String[] values;
        if (encoded != null) {
            values = StringUtils.split(encoded, ",");
            // Decodes in place, inside the array that split returned.
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                String decode = Base64Utils.decode(value);
                values[i] = decode;
            }
        } else {
            // Null input gives an empty array, so the null that joinEncoded returns for an empty
            // list reads back as empty.
            values = new String[0];
        }

        return values;
    }

    public static String joinList(List<String> names) {
        return joinEncoded(ArrayLists.toStringArray(names));
    }

    public static ArrayList<String> splitList(String joinedNames) {
        String[] parts = splitDecoded(joinedNames);
        return ArrayLists.toArrayList(parts);
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case. Any other non-null text
     * gives false, and null stays null.
     */
    public static Boolean parseNullableBoolean(String s) {
        return s != null ? Boolean.parseBoolean(s) : null;
    }

    /**
     * Works like parseNullableBoolean, except that null input returns d, which may itself be null.
     */
    public static Boolean parseBooleanOrDefault(String s, Boolean d) {
        return s != null ? Boolean.valueOf(Boolean.parseBoolean(s)) : d;
    }

    /**
     * SQLite's changes() counts the rows changed by the latest INSERT, UPDATE or DELETE on the
     * connection.
     */
    public static int changesCount(Database database) {
        return queryInt(database, "SELECT changes() AS c");
    }

    /**
     * Writes each item's decimal text through CommonHelpers.appendSeparated with a comma
     * separator; a null or empty list gives null.
     */
    public static String joinIntegers(List<Integer> items) {
        if (!CommonHelpers.isNullOrEmptyList(items)) {
            StringBuilder b = new StringBuilder();
            for (Integer item : items) {
                CommonHelpers.appendSeparated(b, "" + item, ",");
            }
            return b.toString();
        }
        return null;
    }

    /**
     * Integer.parseInt throws NumberFormatException on any token that is not a decimal int.
     */
    public static List<Integer> splitIntegers(String s) {
        return CommonHelpers.isNullOrEmptyString(s)
                ? CommonHelpers.<Integer>emptyList()
                : parseIntegers(StringUtils.split(s, ","));
    }

    private static List<Integer> parseIntegers(String[] tokens) {
        List<Integer> r = CommonHelpers.newArrayList();
        for (String t : tokens) {
            r.add(Integer.parseInt(t));
        }
        return r;
    }

    // The column reads of the database's CursorReader: a NULL column gives the fallback.

    public static int getIntOr(Cursor cursor, int columnIndex, int or) {
        // isNull is checked first because getInt on a NULL column does not signal the NULL.
        return cursor.isNull(columnIndex) ? or : cursor.getInt(columnIndex);
    }

    public static long getLongOr(Cursor cursor, int columnIndex, long or) {
        return cursor.isNull(columnIndex) ? or : cursor.getLong(columnIndex);
    }

    public static float getFloatOr(Cursor cursor, int columnIndex, float or) {
        return cursor.isNull(columnIndex) ? or : cursor.getFloat(columnIndex);
    }

    public static double getDoubleOr(Cursor cursor, int columnIndex, double or) {
        return cursor.isNull(columnIndex) ? or : cursor.getDouble(columnIndex);
    }

    public static String getStringOr(Cursor cursor, int columnIndex, String or) {
        return cursor.isNull(columnIndex) ? or : cursor.getString(columnIndex);
    }

    /**
     * A NULL column gives or, but a stored 0 passes through toDate and gives null, not or.
     */
    public static Date getDateOr(Cursor cursor, int columnIndex, Date or) {
        return cursor.isNull(columnIndex) ? or : toDate(cursor.getLong(columnIndex));
    }

    /**
     * Primitive form of parseBooleanOrDefault: null gives or, and other text follows
     * Boolean.parseBoolean.
     */
    public static boolean parseBoolean(String s, boolean or) {
        return s != null ? Boolean.parseBoolean(s) : or;
    }

    /**
     * Dates are kept as milliseconds (see dateToString); a NULL column reads as 0, no date.
     */
    public static Date toDate(long millis) {
        return longToDate(millis);
    }

    /**
     * The values of a column written by joinEncoded.
     */
    public static String[] toArray(String joined) {
        return splitDecoded(joined);
    }
}
