/*
 * Reads one cursor row column by column, each read or skip advancing an internal index, so calls
 * must follow the query's column order; reset returns to column 0 for the next row.
 */
package com.elmelia.database;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.StringUtils;

import java.math.BigInteger;
import java.util.Date;

public class CursorReader {

	private Cursor cursor;
	private int index = 0;

	public CursorReader(Cursor cursor) {
		this.cursor = cursor;
	}

	public int readInt() {
		return cursor.getInt(index++);
	}

	public long readLong() {
		return cursor.getLong(index++);
	}

	public String readString() {
		return cursor.getString(index++);
	}

	public float readFloat() {
		return cursor.getFloat(index++);
	}

	public double readDouble() {
		return cursor.getDouble(index++);
	}

	public Date readDate() {
		return DbUtils.longToDate(cursor.getLong(index++));
	}

	public boolean readBoolean(boolean defaultValue) {
		String str = cursor.getString(index++);
		return DbUtils.parseBooleanOrDefault(str, defaultValue);
	}

	@Deprecated
	public BigInteger readBigInteger() {
		byte[] bytes = cursor.getBlob(index++);
		// A null blob gives null; otherwise the bytes are read as a big-endian two's-complement
		// number, as BigInteger(byte[]) defines.
		return bytes == null ? null : new BigInteger(bytes);
	}

	@Deprecated
	public byte[] readBlob() {
		return cursor.getBlob(index++);
	}

	public void skip() {
		index++;
	}

	public int readIntOrDefault(int defaultValue) {
		return DbUtils.getParsedInt(cursor, index++, defaultValue);
	}

	public String[] readStringArray() {
		String s = cursor.getString(index++);
		// Null or empty text gives null rather than an empty array.
		return StringUtils.isNullOrEmpty(s) ? null : DbUtils.splitDecoded(s);
	}

	public Cursor getCursor() {
		return cursor;
	}

	public void reset() {
		index = 0;
	}

}
