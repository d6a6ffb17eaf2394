/*
 * Maps a value record to its key field.
 */
package com.elmelia;

import com.elmelia.records.ValueRecord;

class RecordKeyConverter implements Converter<ValueRecord, String> {
	@Override
	public String convert(ValueRecord item) {
		return item.key;
	}
}
