package com.jalnetor.clouds.config;

/**
 * What every cloud shares: the user agent its HTTP calls send and the name of the preferences
 * that keep its accounts.
 */
public class CloudConstants {
	public static String UserAgent = System.getProperty("http.agent", "Android");
	public static String PreferenceName = "clouds";
}
