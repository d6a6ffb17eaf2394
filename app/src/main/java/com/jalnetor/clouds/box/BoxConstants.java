/*
 * Holds the Box API base URL, which ends in a slash.
 */
package com.jalnetor.clouds.box;

public class BoxConstants {
	public static final String apiBaseUrl = "https://api.box.com/2.0/";
}
