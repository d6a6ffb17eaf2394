package com.jalnetor.clouds.constants;

/**
 * The OAuth 2.0 endpoints the clouds sign in through.
 */
public class CloudConstants {
	public static final String AUTH_URL = "https://accounts.google.com/o/oauth2/auth";
	public static final String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
}
