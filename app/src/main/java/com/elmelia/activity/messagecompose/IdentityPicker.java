/*
 * Holds the crypto identities for an address and the one currently chosen. selectIdentity uses the
 * first criterion that is supplied: address by case-insensitive exact match, else name by
 * case-insensitive substring, else the isDefault flag. When that criterion finds nothing, the
 * first identity is chosen, or null for an empty list. A non-empty address never falls through to
 * name matching.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.List;

public class IdentityPicker {
	public CryptoIdentity selectedIdentity;
	public List<CryptoIdentity> identities = CommonHelpers.newArrayList();
	public String address;

	public IdentityPicker(String address, List<CryptoIdentity> identities) {
		this.address = address;
		this.identities = identities;
	}

	private CryptoIdentity findIdentity(String targetAddress, String identityName) {
		if (CommonHelpers.isNotNullOrEmpty(targetAddress)) {
			for (CryptoIdentity identity : identities) {
				if(StringUtils.equalsIgnoreCase(identity.address, targetAddress)) {
					return identity;
				}
			}
			return CommonHelpers.firstOrNull(identities);
		} else if (CommonHelpers.isNotNullOrEmpty(identityName)) {
			for (CryptoIdentity identity : identities) {
				if(StringUtils.containsIgnoreCase(identity.name, identityName)) {
					return identity;
				}
			}
			return CommonHelpers.firstOrNull(identities);
		} else {
			for (CryptoIdentity identity : identities) {
				if(identity.isDefault) {
					return identity;
				}
			}
			return CommonHelpers.firstOrNull(identities);
		}
	}

	public void setSelectedIdentity(CryptoIdentity selectedIdentity) {
		this.selectedIdentity = selectedIdentity;
	}

	public void selectIdentity(String address, String name) {
		this.selectedIdentity = findIdentity(address, name);
	}
}
