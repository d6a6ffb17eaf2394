/*
 * Holds the PGP identities that share one email, plus the currently selected one. selectIdentity
 * picks the selection by key id, then by address, then by the default flag.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.pgp.entities.PgpIdentity;

import java.util.List;

public class PgpIdentityGroup {
	/**
	 * The constructor replaces this initial list, so identities is whatever list the caller passed
	 * in.
	 */
	public List<PgpIdentity> identities = CommonUtils.newList();
	public String email;
	public PgpIdentity selected;

	public PgpIdentityGroup(String email, List<PgpIdentity> list) {
		this.email = email;
		this.identities = list;
	}

	public void setSelected(PgpIdentity identity) {
		this.selected = identity;
	}

	public void selectIdentity(String keyId, String fullAddress) {
		selected = findIdentity(keyId, fullAddress);
	}

	/**
	 * Only the first non-empty criterion is used. A key id match ignores case, and an address
	 * match is a substring test on fullAddress. If the chosen criterion finds nothing, the first
	 * identity is returned instead of trying the later checks. Example: keyId "abc" with no match
	 * returns the first element, even if another identity has isDefault set.
	 */
	private PgpIdentity findIdentity(String keyId, String fullAddress) {
		if (CommonUtils.hasText(keyId)) {
			for (PgpIdentity _identity : identities) {
				if (StringUtils.equalsIgnoreCase(_identity.keyId, keyId)) {
					return _identity;
				}
			}
			return CommonUtils.first(identities);
		}

		if (CommonUtils.hasText(fullAddress)) {
			for (PgpIdentity _identity : identities) {
				if (StringUtils.contains(_identity.fullAddress, fullAddress)) {
					return _identity;
				}
			}
			return CommonUtils.first(identities);
		}

		// Reached only when both keyId and fullAddress are empty: the first identity flagged as
		// default wins, otherwise the first in the list.
		for (PgpIdentity _identity : identities) {
			if (_identity.isDefault) {
				return _identity;
			}
		}

		return CommonUtils.first(identities);
	}
}
