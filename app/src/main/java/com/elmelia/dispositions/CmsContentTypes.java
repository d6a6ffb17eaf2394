/*
 * String names for the CMS content types: signed data, enveloped data, certificates-only and
 * compressed data.
 */
package com.elmelia.dispositions;

public interface CmsContentTypes {
	public static final String SIGNED_DATA = "signed-data";
	public static final String ENVELOPED_DATA = "enveloped-data";
	public static final String CERTS_ONLY = "certs-only";
	public static final String COMPRESSED_DATA = "compressed-data";
}
