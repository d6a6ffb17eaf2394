/*
 * Holds the name of the base64 transfer encoding as a shared constant.
 */
package com.elmelia.download;

public interface Encodings {
	static String BASE64 = "base64";
}
