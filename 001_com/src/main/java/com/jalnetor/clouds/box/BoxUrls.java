package com.jalnetor.clouds.box;

public class BoxUrls {

	public static final String	apiUrl			= "https://api.box.com/2.0/";
	public static final String	authorizeUrl	= "https://app.box.com/api/oauth2/authorize";
	/**
	 * BoxCloud also returns this as the refresh-token URL.
	 */
	public static final String	tokenUrl		= "https://app.box.com/api/oauth2/token";
}
