package com.jalnetor.pgp.svc.messages;

/**
 * The reply to MSG_DecodePgpInline: what the inline PGP block of a message turned out to be.
 */
public class MSG_InlineResponse extends PgpMessage {
	public boolean encrypted;
	public boolean decrypted;
	public boolean signed;
	public boolean verified;
}
