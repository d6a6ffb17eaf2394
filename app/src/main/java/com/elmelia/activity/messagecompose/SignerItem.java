package com.elmelia.activity.messagecompose;

import com.jalnetor.pgp.entities.SmimeSigner;

/**
 * Wraps an S/MIME signer, a PGP identity group or a PGP identity picker; the other fields stay
 * null.
 */
public class SignerItem {
	public String name;
	public SmimeSigner signer;
	public PgpIdentityGroup identity;
	public IdentityPicker pgpSigner;

	public SignerItem(SmimeSigner signer) {
		this.signer = signer;
		this.name = signer.name;
	}

	public SignerItem(PgpIdentityGroup identity) {
		this.identity = identity;
		this.name = identity.email;
	}

	public SignerItem(IdentityPicker pgpSigner) {
		this.pgpSigner = pgpSigner;
		this.name = pgpSigner.address;
	}
}
