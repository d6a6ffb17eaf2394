/*
 * Callback that handles one file per call and may throw any exception.
 */
package com.elmelia.callbacks;

import java.io.File;

public interface FileProcessor {
	void process(File file) throws Exception;
}
