package com.elmelia;

import com.jalnetor.pgp.entities.SmimeSigner;

/**
 * Returns the signer's address field.
 */
class SmimeSignerTextConverter implements Converter<SmimeSigner, String> {
	@Override
	public String convert(SmimeSigner item) {
		return item.address;
	}
}
