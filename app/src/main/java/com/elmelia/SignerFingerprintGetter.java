/*
 * Derives a string from an SmimeSigner by passing its email to CollectionUtils.fingerprintOf; no
 * other signer field is used.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pgp.entities.SmimeSigner;

class SignerFingerprintGetter implements Converter<SmimeSigner, String> {
	@Override
	public String convert(SmimeSigner value) {
		return CollectionUtils.fingerprintOf(value.email);
	}

}
