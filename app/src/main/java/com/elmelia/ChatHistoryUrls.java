/*
 * Prefixes a fixed base address to path, with no slash inserted between them, so path should start
 * with one.
 */
package com.elmelia;

public class ChatHistoryUrls {

	public static String buildUrl(String path) {
		String basePath = "http://site.example";

		return basePath + path;
	}

}
