/*
 * Translates dotted object identifiers for ciphers, signature schemes and key algorithms into the
 * names the rest of the program uses. OidConstants holds the identifier strings, and
 * toAlgorithmName compares its argument against each one in turn, replacing it with the matching
 * name or passing it through untouched.
 */
package com.jalnetor.pgp;

import com.jalnetor.commons.utils.CommonHelpers;

public class AlgorithmNames {

	/**
	 * The fields of an interface are implicitly public static final, so these are compile-time
	 * constants reached as OidConstants.rsaOid and so on.
	 */
	public interface OidConstants {
		String tripleDesOid = "1.2.840.113549.3.7";

		String aes128CbcOid = "2.16.840.1.101.3.4.1.2";
		String aes192CbcOid = "2.16.840.1.101.3.4.1.22";
		String aes256CbcOid = "2.16.840.1.101.3.4.1.42";

		String md5WithRsaOid = "1.2.840.113549.1.1.4";
		String sha1WithRsaOid = "1.2.840.113549.1.1.5";
		String sha256WithRsaOid = "1.2.840.113549.1.1.11";
		String sha256WithRsaMgf1Oid = "0.4.0.127.0.7.2.2.2.1.4";
		String sha1WithDsaOid = "1.2.840.10040.4.3";
		String sha256WithDsaOid = "2.16.840.1.101.3.4.3.2";

		String rsaOid = "1.2.840.113549.1.1.1";
		String rsaesOaepOid = "1.2.840.113549.1.1.7";
		String dsaOid = "1.2.840.10040.4.1";
	}

	/** Maps a known OID to its algorithm name; other values are returned unchanged. */
	public static String toAlgorithmName(String value) {
		// Every constant is a different string, so at most one branch can match and the order of
		// the tests never changes the result. A value that matches none of them, such as an
		// identifier not listed or a name like "RSA", skips every branch.
		if( CommonHelpers.equalsNullable(value, OidConstants.sha1WithRsaOid) ) {
			value = "SHA1withRSA";
		} else if( CommonHelpers.equalsNullable(value, OidConstants.sha256WithRsaOid) ) {
			value = "SHA256withRSA";
		} else if( CommonHelpers.equalsNullable(value, OidConstants.md5WithRsaOid) ) {
			value = "MD5withRSA";
		} else if( CommonHelpers.equalsNullable(value, OidConstants.sha256WithRsaMgf1Oid) ) {
			value = "SHA256withRSAandMGF1";
		} else if( CommonHelpers.equalsNullable(value, OidConstants.sha1WithDsaOid) ) {
			value = "SHA1withDSA";
		} else if( CommonHelpers.equalsNullable(value, OidConstants.sha256WithDsaOid) ) {
			value = "SHA256withDSA";
		} else if( CommonHelpers.equalsNullable(value, OidConstants.tripleDesOid) ) {
			value = "TripleDES";
		} else if( CommonHelpers.equalsNullable(value, OidConstants.aes128CbcOid) ) {
			value = "AES_128_CBC";
		} else if( CommonHelpers.equalsNullable(value, OidConstants.aes192CbcOid) ) {
			value = "AES_192_CBC";
		} else if( CommonHelpers.equalsNullable(value, OidConstants.aes256CbcOid) ) {
			value = "AES_256_CBC";
		} else if( CommonHelpers.equalsNullable(value, OidConstants.rsaOid) ) {
			value = "RSA";
		} else if( CommonHelpers.equalsNullable(value, OidConstants.rsaesOaepOid) ) {
			value = "RSAES_OAEP";
		} else if( CommonHelpers.equalsNullable(value, OidConstants.dsaOid) ) {
			value = "DSA";
		}
		// Returns either the mapped name or the argument exactly as given, so callers cannot tell
		// from the result whether a mapping happened.
		return value;
	}

}
