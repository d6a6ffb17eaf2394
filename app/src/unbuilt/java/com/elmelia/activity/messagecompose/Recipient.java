/*
 * Flat copy of a PGP identity's name, key id, full address, default flag and id, with a bare email
 * derived on first use. fromIdentities converts a whole identity list, keeping its order.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.pgp.entities.PgpIdentity;

import java.util.List;

public class Recipient {
	public String name;
	public String keyId;
	public String fullAddress;
	public boolean isDefault;
	public long id;

	/**
	 * Cached result of getEmail; once set, later changes to fullAddress are not reflected.
	 */
	private String email;

	/**
	 * Takes the text between "<" and ">", so "Ann <a@x>" gives "a@x". If either bracket is
	 * missing, or ">" comes before "<", the whole fullAddress is used. A null result is recomputed
	 * on every call.
	 */
	public String getEmail() {
		if (email == null) {
			int _s = StringUtils.indexOf(fullAddress, "<");
			int _e = StringUtils.indexOf(fullAddress, ">");
			if (_s == -1 || _e == -1 || _s > _e) {
				email = fullAddress;
			} else {
				email = fullAddress.substring(_s + 1, _e);
			}
		}
		return email;
	}

	public static List<Recipient> fromIdentities(List<PgpIdentity> identities) {
		List<Recipient> r = CommonUtils.newList();

		for (PgpIdentity identity : identities) {
			Recipient recipient = fromIdentity(identity);
			r.add(recipient);
		}

		return r;
	}

	private static Recipient fromIdentity(PgpIdentity identity) {
		Recipient recipient = new Recipient();
		recipient.name = identity.name;
		recipient.keyId = identity.keyId;
		recipient.fullAddress = identity.fullAddress;
		recipient.isDefault = identity.isDefault;
		recipient.id = identity.id;
		return recipient;
	}
}
