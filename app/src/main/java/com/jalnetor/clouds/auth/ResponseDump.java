/*
 * Saves non-empty response text as UTF-8 files named after the current time in milliseconds,
 * inside a "response" folder under the directory that the service locator's DirectoryProvider
 * supplies. One lazily created instance owns both folders and creates them in its constructor.
 * Write failures are logged, not thrown.
 */
package com.jalnetor.clouds.auth;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.storage.DirectoryProvider;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ResponseDump {
	private static ResponseDump instance;

	public static ResponseDump getInstance() {
		if (instance == null)
			instance = new ResponseDump();

		return instance;
	}

	/**
	 * The field initializer runs before the constructor body, so baseDir is already set when the
	 * constructor calls mkdirs on it.
	 */
	protected File baseDir = new File(ServiceLocator.get(DirectoryProvider.class).getDirectory());
	protected File responseDir;

	protected ResponseDump() {
		baseDir.mkdirs();
		responseDir = new File(baseDir, "response");
		responseDir.mkdirs();
	}

	public void saveResponse(String source) {
		if (StringUtils.isNullOrEmpty(source))
			return;

		File file = new File(responseDir, String.format("%d.htm", new Date().getTime()));
		writeFile(file, source);
	}

	private void writeFile(File file, String source) {
		Track.me("Dev", "Write file %s. Size: %d", file, source.length());

		try {
			FileIoUtils.writeUtf8File(source, file);
		} catch (IOException e) {
			Track.it(e);
		}
	}

}
