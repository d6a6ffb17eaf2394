package com.jalnetor.clouds.strings;

/**
 * The clouds' names, by cloud number (0 Dropbox, 1 Box, 2 Google Drive, 3 OneDrive).
 */
public class Messages {
	public static final String[] MESSAGES = { "Dropbox", "Box", "Google Drive", "OneDrive" };
}
