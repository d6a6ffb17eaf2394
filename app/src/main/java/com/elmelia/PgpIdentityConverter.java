package com.elmelia;

import com.jalnetor.pgp.entities.PgpIdentity;

/**
 * Returns the identity's email field.
 */
class PgpIdentityConverter implements Converter<PgpIdentity, String> {
	@Override
	public String convert(PgpIdentity item) {
		return item.email;
	}
}
