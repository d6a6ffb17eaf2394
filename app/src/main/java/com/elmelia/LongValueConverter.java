/*
 * Maps an address record to its value field.
 */
package com.elmelia;

import com.elmelia.addresses.AddressRecord;

class LongValueConverter implements Converter<AddressRecord, Long> {
	@Override
	public Long convert(AddressRecord item) {
		return item.value;
	}
}
