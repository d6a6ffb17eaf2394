package com.elmelia.activity.messagecompose;

import com.jalnetor.pgp.entities.SmimeSigner;

/**
 * Wraps either an S/MIME signer or a PGP identity group; the other field stays null.
 */
public class SignerItem {
	public String name;
	public SmimeSigner signer;
	public PgpIdentityGroup identity;

	public SignerItem(SmimeSigner signer) {
		this.signer = signer;
		this.name = signer.name;
	}

	public SignerItem(PgpIdentityGroup identity) {
		this.identity = identity;
		this.name = identity.email;
	}
}
