package com.elmelia.crypto;

/**
 * Wrappers/Packaging types
 */
public enum PackagingType {
	/** Nothing is packed */
	NO_PACKAGING,
	ENCRYPTED_OR_OPAQUE_PACKAGE,
	SIGNED_DATA_PACKAGE,
}
