package com.jalnetor.clouds.box;

public class BoxUrls {

	public static String	apiUrl			= "https://api.box.com/2.0/";
	/**
	 * Where files are uploaded to; like the others a setting, so that another server can stand in.
	 */
	public static String	uploadUrl		= "https://upload.box.com/api/2.0/";
	public static String	authorizeUrl	= "https://app.box.com/api/oauth2/authorize";
	/**
	 * BoxCloud also returns this as the refresh-token URL.
	 */
	public static String	tokenUrl		= "https://app.box.com/api/oauth2/token";
}
