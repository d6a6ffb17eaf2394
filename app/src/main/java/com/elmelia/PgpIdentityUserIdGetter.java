/*
 * Maps a PgpIdentity to its userId string, not its keyId.
 */
package com.elmelia;

import com.jalnetor.pgp.entities.PgpIdentity;

class PgpIdentityUserIdGetter implements Converter<PgpIdentity, String> {
	@Override
	public String convert(PgpIdentity value) {
		return value.userId;
	}

}
