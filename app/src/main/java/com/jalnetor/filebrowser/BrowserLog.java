package com.jalnetor.filebrowser;

import com.jalnetor.commons.diagnostic.Track;

/**
 * The file browser's debug log.
 */
public class BrowserLog {
	public static void log(String format, Object... args) {
		Track.me("FileBrowser", format, args);
	}
}
