/*
 * Appends text unchanged to a fixed base address, so the caller must supply any leading slash and
 * any escaping.
 */
package com.elmelia;

public class ChatHistoryUrls {
	public static String chatHistoryUrl(String text) {
		return "http://transcripts.example" + text;
	}
}
