/*
 * Holds the name of the base64 transfer encoding as a shared constant.
 */
package com.elmelia.download;

public interface TransferEncodings {
	static final String BASE64_ENCODING = "base64";
}
