/*
 * Wraps one CryptoIdentity as a flat record of public fields, and lazily extracts the bare e-mail
 * from the address text. fromIdentities maps a list one element at a time.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class CryptoIdentityInfo {
	public String name;
	public String title;
	public String address;
	public boolean isDefault;
	public long keyId;
	public String fingerprint;
	public String publicKey;
	public Date createdDate;
	public Date expiresDate;

	private String cachedEmail;

	/**
	 * Copies every field, including dates and key text, by reference. The cached e-mail is left
	 * null, so it is computed on first use.
	 */
	private static CryptoIdentityInfo fromIdentity(final CryptoIdentity r) {
		CryptoIdentityInfo i = new CryptoIdentityInfo();

		i.name = r.name;
		i.title = r.title;
		i.address = r.address;
		i.isDefault = r.isDefault;
		i.keyId = r.keyId;
		i.fingerprint = r.fingerprint;
		i.publicKey = r.publicKey;
		i.createdDate = r.createdDate;
		i.expiresDate = r.expiresDate;

		return i;
	}

	public static List<CryptoIdentityInfo> fromIdentities(final List<CryptoIdentity> identities) {
		List<CryptoIdentityInfo> list = CommonHelpers.newArrayList();
		for (CryptoIdentity i : identities) {
			list.add(fromIdentity(i));
		}
		return list;
	}

	/**
	 * The result is stored once in cachedEmail. Later writes to address do not change it.
	 */
	public String getEmailAddress() {
		if (cachedEmail == null) {
			// Takes the part between angle brackets, or the whole address if there is none.
			int service = StringUtils.indexOfIgnoreCase(address, "<");
			int service2 = StringUtils.indexOfIgnoreCase(address, ">");
			if (service != -1 && service2 != -1 && service <= service2) {
				cachedEmail = address.substring(service + 1, service2);
			} else {
				cachedEmail = address;
			}
		}
		return cachedEmail;

	}

}
