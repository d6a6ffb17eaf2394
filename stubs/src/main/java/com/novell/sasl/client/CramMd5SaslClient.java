/*
 * Stand-in for the CRAM-MD5 SASL client of the Novell SASL library (com.novell.sasl.client, as
 * shipped in asmack), which no registry serves. RFC 2195: the answer to the server's challenge is
 * the user name, a space, and the hex HMAC-MD5 of the challenge keyed with the password.
 */
package com.novell.sasl.client;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslException;

public class CramMd5SaslClient implements SaslClient {
	private final String name;
	private final String password;
	private boolean complete;

	public CramMd5SaslClient(String name, String password) {
		this.name = name;
		this.password = password;
	}

	@Override
	public String getMechanismName() {
		return "CRAM-MD5";
	}

	@Override
	public boolean hasInitialResponse() {
		return false;
	}

	@Override
	public byte[] evaluateChallenge(byte[] challenge) throws SaslException {
		if (complete) {
			throw new SaslException("CRAM-MD5 authentication already complete");
		}
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
			byte[] digest = mac.doFinal(challenge);
			StringBuilder sb = new StringBuilder(name).append(' ');
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			complete = true;
			return sb.toString().getBytes(StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new SaslException("CRAM-MD5 digest failed", e);
		}
	}

	@Override
	public boolean isComplete() {
		return complete;
	}
}
