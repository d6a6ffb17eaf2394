/*
 * Renders a value record's number field with String.valueOf.
 */
package com.elmelia;

import com.elmelia.records.ValueRecord;

class RecordNumberConverter implements Converter<ValueRecord, String> {
	@Override
	public String convert(ValueRecord item) {
		return String.valueOf(item.number);
	}
}
