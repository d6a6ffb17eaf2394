/*
 * Maps a PgpIdentity to its keyId string, not its userId.
 */
package com.elmelia;

import com.jalnetor.pgp.entities.PgpIdentity;

class PgpIdentityKeyIdGetter implements Converter<PgpIdentity, String> {
	@Override
	public String convert(PgpIdentity value) {
		return value.keyId;
	}

}
