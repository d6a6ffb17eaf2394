/*
 * Holds the OAuth base URL, the out-of-band redirect URI sent during code exchange, and the Drive
 * v2 API base that helpers extend with files paths.
 */
package com.jalnetor.clouds.gdrive;

public class GDriveUrls {
	public static final String oauthBaseUrl = "https://accounts.google.com/o/oauth2/";
	public static final String oobRedirectUri = "urn:ietf:wg:oauth:2.0:oob";
	public static final String driveApiUrl = "https://www.googleapis.com/drive/v2/";
}
