/*
 * Callback that writes its content into a given stream and may throw any exception.
 */
package com.jalnetor.commons.utils;

import java.io.OutputStream;

public interface StreamWriter {
	void writeTo(OutputStream stream) throws Exception;
}
