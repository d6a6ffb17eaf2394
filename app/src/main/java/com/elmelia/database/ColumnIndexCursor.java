/*
 * Wraps an Android Cursor and forwards nearly every call to it unchanged, so it can stand in
 * wherever a Cursor is expected. Two calls behave differently. getColumnIndex answers from a
 * name-to-index map filled on first use. readDate either defers to the wrapped cursor, when that
 * cursor can read dates itself, or turns the column's long into a Date. setExtras is refused
 * rather than forwarded. The wrapper keeps no position of its own, so moves, reads and close all
 * act on the one wrapped cursor.
 */
package com.elmelia.database;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import com.jalnetor.pgp.UnexpectedException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ColumnIndexCursor implements Cursor, ColumnDateReader {
	/**
	 * Null until the first getColumnIndex call and never rebuilt after that, so it reflects the
	 * column names the cursor had at that moment.
	 */
	private Map<String, Integer> columnIndexCache;
	/**
	 * The wrapped cursor owns the row position and all data, and closing the wrapper closes it.
	 */
	private Cursor cursor;

	public ColumnIndexCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	@Override
	public Date readDate(int index) {
		if (cursor instanceof ColumnDateReader) {
			return ((ColumnDateReader) cursor).readDate(index);
		}
		// Otherwise the column is read as a long and taken as milliseconds since the epoch, so a
		// stored 0 gives the epoch instant itself.
		return new Date(cursor.getLong(index));
	}

	/**
	 * Always throws: the wrapper takes no extras.
	 */
	@Override
	public void setExtras(Bundle extras) {
		throw new UnexpectedException();
	}

	/**
	 * Closing the wrapper closes the wrapped cursor; the wrapper holds nothing else to release.
	 */
	@Override
	public void close() {
		cursor.close();
	}

	@Override
	public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
		cursor.copyStringToBuffer(columnIndex, buffer);
	}

	@Override
	public void deactivate() {
		cursor.deactivate();
	}

	@Override
	public byte[] getBlob(int columnIndex) {
		return cursor.getBlob(columnIndex);
	}

	@Override
	public int getColumnCount() {
		return cursor.getColumnCount();
	}

	@Override
	public int getColumnIndex(String columnName) {
		// the name-to-index map is built once, on the first lookup
		if (columnIndexCache == null) {
			// If two columns share a name, the later put overwrites the earlier one, so the lookup
			// returns the highest index; names [id, name, id] map id to 2.
			String[] columnNames = cursor.getColumnNames();
			int size = columnNames.length;
			// A capacity equal to the column count with load factor 1.0 lets every name fit
			// without the map resizing.
			Map<String, Integer> cache = new HashMap<String, Integer>(size, 1.0f);
			for (int i = 0; i < size; i++) {
				cache.put(columnNames[i], i);
			}
			columnIndexCache = cache;
		}
		Integer index = columnIndexCache.get(columnName);
		// Unknown names give -1, as the Cursor contract does, rather than throwing.
		return index != null ? index : -1;
	}

	/**
	 * Unlike getColumnIndex, this goes straight to the wrapped cursor and neither uses nor fills
	 * the cache.
	 */
	@Override
	public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
		return cursor.getColumnIndexOrThrow(columnName);
	}

	@Override
	public String getColumnName(int columnIndex) {
		return cursor.getColumnName(columnIndex);
	}

	@Override
	public String[] getColumnNames() {
		return cursor.getColumnNames();
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public double getDouble(int columnIndex) {
		return cursor.getDouble(columnIndex);
	}

	@Override
	public Bundle getExtras() {
		return cursor.getExtras();
	}

	@Override
	public float getFloat(int columnIndex) {
		return cursor.getFloat(columnIndex);
	}

	@Override
	public int getInt(int columnIndex) {
		return cursor.getInt(columnIndex);
	}

	@Override
	public long getLong(int columnIndex) {
		return cursor.getLong(columnIndex);
	}

	@Override
	public Uri getNotificationUri() {
		return cursor.getNotificationUri();
	}

	@Override
	public int getPosition() {
		return cursor.getPosition();
	}

	@Override
	public short getShort(int columnIndex) {
		return cursor.getShort(columnIndex);
	}

	@Override
	public String getString(int columnIndex) {
		return cursor.getString(columnIndex);
	}

	@Override
	public int getType(int columnIndex) {
		return cursor.getType(columnIndex);
	}

	@Override
	public boolean getWantsAllOnMoveCalls() {
		return cursor.getWantsAllOnMoveCalls();
	}

	@Override
	public boolean isAfterLast() {
		return cursor.isAfterLast();
	}

	@Override
	public boolean isBeforeFirst() {
		return cursor.isBeforeFirst();
	}

	@Override
	public boolean isClosed() {
		return cursor.isClosed();
	}

	@Override
	public boolean isFirst() {
		return cursor.isFirst();
	}

	@Override
	public boolean isLast() {
		return cursor.isLast();
	}

	@Override
	public boolean isNull(int columnIndex) {
		return cursor.isNull(columnIndex);
	}

	@Override
	public boolean move(int offset) {
		return cursor.move(offset);
	}

	@Override
	public boolean moveToFirst() {
		return cursor.moveToFirst();
	}

	@Override
	public boolean moveToLast() {
		return cursor.moveToLast();
	}

	@Override
	public boolean moveToNext() {
		return cursor.moveToNext();
	}

	@Override
	public boolean moveToPosition(int position) {
		return cursor.moveToPosition(position);
	}

	@Override
	public boolean moveToPrevious() {
		return cursor.moveToPrevious();
	}

	@Override
	public void registerContentObserver(ContentObserver observer) {
		cursor.registerContentObserver(observer);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		cursor.registerDataSetObserver(observer);
	}

	@Override
	public boolean requery() {
		return cursor.requery();
	}

	@Override
	public Bundle respond(Bundle extras) {
		return cursor.respond(extras);
	}

	@Override
	public void setNotificationUri(ContentResolver cr, Uri uri) {
		cursor.setNotificationUri(cr, uri);
	}

	@Override
	public void unregisterContentObserver(ContentObserver observer) {
		cursor.unregisterContentObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		cursor.unregisterDataSetObserver(observer);
	}
}
