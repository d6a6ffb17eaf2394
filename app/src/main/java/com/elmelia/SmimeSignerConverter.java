package com.elmelia;

import com.jalnetor.pgp.entities.SmimeSigner;

/**
 * Returns the signer's email field.
 */
class SmimeSignerConverter implements Converter<SmimeSigner, String> {
	@Override
	public String convert(SmimeSigner item) {
		return item.email;
	}
}
