package com.jalnetor.ads.keywords;

/**
 * Stand-in for the ad-keyword service: the message viewer hands it each shown message's subject
 * and text for ad targeting. Ad services are not rebuilt, so it keeps and sends nothing.
 */
public class KeywordsController {

	public void processMessage(String subject, String text) {
	}
}
