/*
 * Four string constants naming content types: signed, enveloped, certs-only and compressed data.
 */
package com.elmelia.crypto2;

public interface CmsContentTypes {
    String SIGNED_DATA = "signed-data";
    String ENVELOPED_DATA = "enveloped-data";
    String CERTS_ONLY = "certs-only";
    String COMPRESSED_DATA = "compressed-data";
}
