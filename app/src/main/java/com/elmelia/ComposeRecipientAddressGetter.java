/*
 * Picks one address for a SignerItem: the signer's email when a signer is set, otherwise the
 * identity's email, and throws UnexpectedException when both are null.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.messagecompose.SignerItem;

class ComposeRecipientAddressGetter implements Converter<SignerItem, String> {
	@Override
	public String convert(SignerItem value) {
		String address;
		if (value.signer != null)
			address = value.signer.email;
		else if (value.identity != null)
			address = value.identity.email;
		else
			throw new UnexpectedException();

		return address;
	}

}
