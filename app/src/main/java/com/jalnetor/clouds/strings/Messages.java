package com.jalnetor.clouds.strings;

import com.jalnetor.clouds.config.CloudTypes;

/**
 * The clouds' names, by cloud number (0 Dropbox, 1 Box, 2 Google Drive, 3 OneDrive).
 */
public class Messages {
	public static final String[] MESSAGES = CloudTypes.names;
}
