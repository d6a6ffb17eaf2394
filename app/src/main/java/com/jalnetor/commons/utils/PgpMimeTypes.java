/*
 * MIME type strings for PGP and PKCS#7 signatures, plus a hash name.
 */
package com.jalnetor.commons.utils;

public interface PgpMimeTypes {
	String	MIME_PGP_SIGNATURE		= "application/pgp-signature";
	String	HASH_PGP_SHA1			= "pgp-sha1";
	String	MIME_PKCS7_SIGNATURE	= "application/pkcs7-signature";
}
