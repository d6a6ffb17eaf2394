/*
 * Maps an address info to its created value.
 */
package com.elmelia;

import com.elmelia.addresses.AddressInfo;

class AddressCreatedConverter implements Converter<AddressInfo, Long> {
	@Override
	public Long convert(AddressInfo item) {
		return item.created;
	}
}
