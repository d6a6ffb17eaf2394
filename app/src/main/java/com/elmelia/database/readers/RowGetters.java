/*
 * Provides two shared ColumnReader instances that read a value from a RowCursor by calling its
 * readString or readInt. Each one implements the raw ColumnReader type, so readValue returns
 * Object and forwards to a typed helper.
 */
package com.elmelia.database.readers;

import com.elmelia.database.RowCursor;

public class RowGetters {
	public final static ColumnReader<String> STRING_GETTER = new ColumnReader(){
		public String readString(RowCursor cursor) {
			return cursor.readString();
		}

		@Override
		public Object readValue(RowCursor r) {
			return readString(r);
		}
	};

	public final static ColumnReader<Integer> INTEGER_GETTER = new ColumnReader() {
		public Integer readInteger(RowCursor cursor) {
			return cursor.readInt();
		}

		@Override
		public Object readValue(RowCursor r) {
			return readInteger(r);
		}
	};
}
