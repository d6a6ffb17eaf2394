/*
 * Holds one key's or certificate's details in public fields and turns them into Storage entries
 * and back. save and load use the same thirteen keys, so a field added to one must be added to the
 * other under the same key and with the same getter type. MessageBundler puts each identity into
 * its own nested Bundle this way.
 */
package com.jalnetor.pgp.entities;

import com.jalnetor.pgp.storage.Storage;

import java.util.Date;

/**
 * A key (PGP) or certificate (S/MIME) of a sender or receiver, as the plugin reports it and as the
 * app hands it back to sign or encrypt. Written to and read from a Storage in one fixed order.
 */
public class CryptoIdentity {
	public String name;
	public String title;
	public String address;
	public String email;
	public boolean isDefault;
	public boolean isSecret;
	public long keyId;
	public String fingerprint;
	public String publicKey;
	public Date createdDate;
	public Date expiresDate;
	public String signingRsaAlgorithm;
	public String signingDsaAlgorithm;

	/**
	 * Writes each field under its own key. publicKey goes under "Public", and the two dates are
	 * stored as Serializable values rather than as strings or longs.
	 */
	public static void save(CryptoIdentity identity, Storage storage) {
		storage.putString("Name", identity.name);
		storage.putString("Title", identity.title);
		storage.putString("Address", identity.address);
		storage.putString("Email", identity.email);
		storage.putBoolean("IsDefault", identity.isDefault);
		storage.putBoolean("IsSecret", identity.isSecret);
		storage.putLong("KeyId", identity.keyId);
		storage.putString("Fingerprint", identity.fingerprint);
		storage.putString("Public", identity.publicKey);
		storage.putSerializable("CreatedDate", identity.createdDate);
		storage.putSerializable("ExpiresDate", identity.expiresDate);
		storage.putString("SigningRsaAlgorithm", identity.signingRsaAlgorithm);
		storage.putString("SigningDsaAlgorithm", identity.signingDsaAlgorithm);
	}

	/**
	 * Builds a new identity and reads back every key that save wrote. Each getter must match the
	 * type that save used for that key.
	 */
	public static CryptoIdentity load(Storage storage) {
		CryptoIdentity identity = new CryptoIdentity();
		identity.name = storage.getString("Name");
		identity.title = storage.getString("Title");
		identity.address = storage.getString("Address");
		identity.email = storage.getString("Email");
		identity.isDefault = storage.getBoolean("IsDefault");
		identity.isSecret = storage.getBoolean("IsSecret");
		identity.keyId = storage.getLong("KeyId");
		identity.fingerprint = storage.getString("Fingerprint");
		identity.publicKey = storage.getString("Public");
		// The dates come back through a cast to Date, so a non-Date value under either key throws
		// ClassCastException. A null value stays null.
		identity.createdDate = (Date) storage.getSerializable("CreatedDate");
		identity.expiresDate = (Date) storage.getSerializable("ExpiresDate");
		identity.signingRsaAlgorithm = storage.getString("SigningRsaAlgorithm");
		identity.signingDsaAlgorithm = storage.getString("SigningDsaAlgorithm");
		return identity;
	}
}
