/*
 * Abstracts opening a URL as an input stream; implementations may throw any exception.
 */
package com.elmelia;

import java.io.InputStream;

public interface StreamOpener {

	InputStream open(String url) throws Exception;

}
