/*
 * Holds string names for the CMS content types: enveloped, signed, certs-only and compressed data.
 */
package com.elmelia.av;

public interface CmsContentTypes {
	String ENVELOPED_DATA = "enveloped-data";
	String SIGNED_DATA = "signed-data";
	String CERTS_ONLY = "certs-only";
	String COMPRESSED_DATA = "compressed-data";
}
