/*
 * Three kinds of message packaging: none, encrypted or opaque, and signed data.
 */
package com.elmelia.crypto;

public enum PackagingType {
	NO_PACKAGING, ENCRYPTED_OR_OPAQUE_PACKAGE, SIGNED_DATA_PACKAGE;
}
