/*
 * Reads one ASN.1 object from bytes or an octet string's contents, rethrowing read failures
 * unchecked.
 */
package com.jalnetor.certificates.chain;

import java.io.IOException;

import org.apache.geronimo.crypto.asn1.ASN1InputStream;
import org.apache.geronimo.crypto.asn1.ASN1OctetString;
import org.apache.geronimo.crypto.asn1.DERObject;

public class Asn1Parser {
	public static <T extends DERObject> T parse(ASN1OctetString value) {
		byte[] octets = value.getOctets();
		return parse(octets);
	}

	public static <T extends DERObject> T parse(byte[] bytes) {
		ASN1InputStream stream = new ASN1InputStream(bytes);
		try {
			// The cast is unchecked, so a wrong T fails with ClassCastException where the caller
			// assigns the result.
			return (T) stream.readObject();
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
