/*
 * Holds one signer, either an S/MIME signer or an IdentityPicker, with a display name taken from
 * the signer's name or the picker's address; the field for the other kind stays null.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.pgp.entities.SmimeSigner;

public class SignerItem {
	public SmimeSigner signer;
	public String name;

	public IdentityPicker pgpSigner;

	public SignerItem(SmimeSigner aSigner) {
		signer = aSigner;
		name = aSigner.name;
	}

	public SignerItem(IdentityPicker aSigner) {
		pgpSigner = aSigner;
		name = aSigner.address;
	}
}
