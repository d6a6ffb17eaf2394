package com.elmelia;

import com.jalnetor.pgp.entities.PgpIdentity;

/**
 * Returns the identity's name field.
 */
class PgpIdentityNameConverter implements Converter<PgpIdentity, String> {
	@Override
	public String convert(PgpIdentity item) {
		return item.name;
	}
}
