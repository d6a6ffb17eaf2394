/*
 * Callback contract: process one File, free to throw any exception.
 */
package com.elmelia.fileio;

import java.io.File;

public interface FileProcessor {
	void process(File file) throws Exception;
}
