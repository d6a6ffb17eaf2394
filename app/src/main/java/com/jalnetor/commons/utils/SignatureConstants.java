/*
 * Constant MIME type and micalg strings for PGP and PKCS#7 signatures.
 */
package com.jalnetor.commons.utils;

public interface SignatureConstants {
	String PGP_SIGNATURE_MIME = "application/pgp-signature";
	String PGP_SHA1_MICALG = "pgp-sha1";
	String PKCS7_SIGNATURE_MIME = "application/pkcs7-signature";
}
