package com.jalnetor.filebrowser;

/**
 * What the file browser offers and the cloud keys it logs in with; the host app sets them before
 * opening the browser.
 */
public class FileBrowserConfig {
	/** Offers picking the external storage paths; off, every local path is shown. */
	public static boolean ENABLED = true;
	public static boolean sdcardEnabled = true;
	public static boolean documentsProviderEnabled = true;

	public static String dropboxAccessToken;
	public static String dropboxRefreshToken;
	public static String boxApiKey;
	public static String boxApiSecret;
	public static String gdriveApiKey;
	public static String gdriveApiSecret;
	public static String oneDriveApiKey;
}
