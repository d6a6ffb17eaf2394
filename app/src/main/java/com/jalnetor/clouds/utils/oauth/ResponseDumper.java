/*
 * Writes response text to timestamped files in a "response" folder so it can be inspected during
 * development. readBody calls it when "Dev" tracking is enabled.
 */
package com.jalnetor.clouds.utils.oauth;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.files.FileLocations;
import com.jalnetor.commons.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ResponseDumper {
	protected ResponseDumper() {
	}

	public static ResponseDumper getInstance() {
		if (instance == null) {
			instance = new ResponseDumper();
		}
		return instance;
	}

	public void save(String response) {
		// File names have one-second resolution, so two responses saved within the same second get
		// the same file name.
		String fileName = String.format("%s_cloud.htm", dateFormat.format(new Date()));
		File file = new File(getDirectory(), fileName);
		writeFile(file, response);
	}

	private void writeFile(File file, String text) {
		Track.me("Dev", "Write file %s. Size: %d", file, text.length());
		try {
			IoUtils.writeStringToFile(text, file);
		} catch (IOException e) {
			Track.it(e);
		}
	}

	private File getDirectory() {
		if (directory == null) {
			// The folder is resolved once through the service locator and then cached.
			FileLocations service = ServiceLocator.get(FileLocations.class);
			directory = new File(service.getVersion(), subFolder);
		}
		// mkdirs runs on every call, so the folder is recreated if it was deleted after its first
		// use.
		directory.mkdirs();
		return directory;
	}

	private static ResponseDumper instance;
	private File directory;
	private final String subFolder = "response";
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
}
