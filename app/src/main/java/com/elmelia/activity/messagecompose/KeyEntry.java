package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;

import java.util.List;

/**
 * A key (PGP) or certificate (S/MIME) that the crypto plugin found for an address, as the
 * compose screen pairs it with a recipient.
 */
public class KeyEntry {
	public String name;
	public String label;
	public String address;
	public String email;
	public String details;
	public long keyId;
	/** What the crypto plugin's key screen is opened with: the certificate's name, the key's id. */
	public String smimeKey;
	public String pgpKey;

	public static List<KeyEntry> parseAll(List<CryptoIdentity> identities) {
		List<KeyEntry> entries = CollectionUtils.newList();
		for (CryptoIdentity identity : identities) {
			KeyEntry entry = new KeyEntry();
			entry.name = identity.name;
			entry.label = identity.title;
			entry.address = identity.address;
			entry.email = identity.email;
			entry.details = identity.fingerprint;
			entry.keyId = identity.keyId;
			entry.smimeKey = identity.name;
			entry.pgpKey = Long.toHexString(identity.keyId);
			entries.add(entry);
		}
		return entries;
	}
}
