/*
 * Turns network image loading in a web view on or off, either directly or from the
 * autoShowWebImages preference.
 */
package com.elmelia;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elmelia.preferences.Preferences;

public class WebImageBlocker {

	public static void allowImages(WebView webView) {
		setBlockImages(webView, false);
	}

	public static void blockImages(WebView webView) {
		setBlockImages(webView, true);
	}

	private static void setBlockImages(WebView webView, boolean value) {
		// A null view or null settings turns the call into a no-op.
		if (webView != null) {
			WebSettings settings = webView.getSettings();
			if (settings != null) {
				settings.setBlockNetworkImage(value);
			}
		}
	}

	public static void applyImagePreference(WebView content) {
		Preferences preferences = Preferences.loadCopy();
		if (preferences.autoShowWebImages) {
			allowImages(content);
		} else {
			blockImages(content);
		}
	}

}
