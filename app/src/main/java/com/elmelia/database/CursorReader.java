/*
 * Reads one cursor row column by column with its own column index, which each read or skip
 * advances by one, so calls must follow the query's column order. The Or variants hand their
 * fallback to DbUtils along with the column. Moving the cursor is left to the caller through
 * getCursor, and reset returns the index to zero for the next row.
 */
package com.elmelia.database;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.Date;

public class CursorReader {
    private Cursor cursor;
    /**
     * Index of the next column to read, starting at 0.
     */
    private int position = 0;

    public CursorReader(Cursor cursor) {
        this.cursor = cursor;
    }

    public double readDoubleOr(double or) {
        return DbUtils.getDoubleOr(cursor, position++, or);
    }

    public float readFloatOr(float or) {
        return DbUtils.getFloatOr(cursor, position++, or);
    }

    public int readInt() {
        return cursor.getInt(position++);
    }

    public int readIntOr(int or) {
        return DbUtils.getIntOr(cursor, position++, or);
    }

    public long readLongOr(long or) {
        return DbUtils.getLongOr(cursor, position++, or);
    }

    public String readStringOr(String or) {
        return DbUtils.getStringOr(cursor, position++, or);
    }

    public Date readDateOr(Date or) {
        return DbUtils.getDateOr(cursor, position++, or);
    }

    public boolean readBooleanOr(boolean or) {
        // The column is read as a string and handed, with the fallback, to DbUtils.parseBoolean.
        return DbUtils.parseBoolean(cursor.getString(position++), or);
    }

    public Integer readNullableInt() {
        // The index is taken once and reused, so the null check and the read hit the same column
        // and the index advances only by one.
        int index = position++;
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    public long readLong() {
        return cursor.getLong(position++);
    }

    public String readString() {
        return cursor.getString(position++);
    }

    public float readFloat() {
        return cursor.getFloat(position++);
    }

    public double readDouble() {
        return cursor.getDouble(position++);
    }

    public Date readDate() {
        return DbUtils.toDate(cursor.getLong(position++));
    }

    /**
     * Moves past one column without reading it, keeping later reads aligned with the query's
     * columns.
     */
    public void skip() {
        position++;
    }

    public String[] readStringArray() {
        String s = cursor.getString(position++);
        // A null or empty string gives null, not an empty array.
        return StringUtils.isNullOrEmpty(s) ? null : DbUtils.toArray(s);
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Must be called before reading each new row, or reads go on past the last column of the
     * previous one.
     */
    public void reset() {
        position = 0;
    }

    // The code calls the reads above under other names too; each of these is one of them.

    public boolean readBoolean(boolean or) {
        return readBooleanOr(or);
    }

    public boolean next(boolean or) {
        return readBooleanOr(or);
    }

    public boolean nextBoolean(boolean or) {
        return readBooleanOr(or);
    }

    public String nextString() {
        return readString();
    }

    public int nextInt() {
        return readInt();
    }

    public int readId() {
        return readInt();
    }

    public int next(int or) {
        return readIntOr(or);
    }

    public int readIntOrDefault(int or) {
        return readIntOr(or);
    }

    /**
     * Gives the fallback for SQL NULL.
     */
    public Integer nextInt(Integer or) {
        // Example: a NULL column with or 5 gives 5, while a stored 0 gives 0.
        Integer value = readNullableInt();
        return value != null ? value : or;
    }

    public Date nextDate() {
        return readDate();
    }
}
