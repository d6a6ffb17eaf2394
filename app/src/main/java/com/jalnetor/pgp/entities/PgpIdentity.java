package com.jalnetor.pgp.entities;

/**
 * A PGP key of a sender or receiver as the code picks it to sign or encrypt: its id and key id,
 * the user id it was made for, the name and address it stands for, and whether it is the
 * default one for that address.
 */
public class PgpIdentity {
	public long id;
	public String keyId;
	public String userId;
	public String name;
	public String email;
	public String fullAddress;
	public boolean isDefault;
}
