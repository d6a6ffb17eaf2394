package com.jalnetor.pgp.svc.messages;


/**
 * The result of an S/MIME signing: micalg names the digest used.
 */
public class MSG_SmimeSignOutput extends PgpMessage {
	public String micalg;
}
