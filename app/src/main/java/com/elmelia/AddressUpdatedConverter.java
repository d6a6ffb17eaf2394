/*
 * Maps an address info to its updated value.
 */
package com.elmelia;

import com.elmelia.addresses.AddressInfo;

class AddressUpdatedConverter implements Converter<AddressInfo, Long> {
	@Override
	public Long convert(AddressInfo item) {
		return item.updated;
	}
}
