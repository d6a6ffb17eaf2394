package com.jalnetor.commons.licensing;

import com.jalnetor.commons.utils.CommonHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The licence key stored in the app's files ("license.key"); null when there is none.
 */
public class LicenseFile {
	public String read() {
		File file = new File(CommonHelpers.getAppContext().getFilesDir(), "license.key");
		if (!file.isFile()) {
			return null;
		}
		try {
			String key = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
			return key.isEmpty() ? null : key;
		} catch (IOException e) {
			return null;
		}
	}
}
