package com.jalnetor.pgp.svc.messages;


/**
 * The result of a PGP signing: micalg names the digest used.
 */
public class MSG_PgpSignOutput extends PgpMessage {
	public String micalg;
}
