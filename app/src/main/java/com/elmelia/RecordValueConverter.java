/*
 * Maps a value record to its value field.
 */
package com.elmelia;

import com.elmelia.records.ValueRecord;

class RecordValueConverter implements Converter<ValueRecord, String> {
	@Override
	public String convert(ValueRecord item) {
		return item.value;
	}
}
