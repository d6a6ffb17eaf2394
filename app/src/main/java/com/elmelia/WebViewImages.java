/*
 * Switches whether a WebView loads network images, through WebSettings.setBlockNetworkImage.
 * applyImagePreference chooses allow or block from the saved autoShowWebImages preference.
 */
package com.elmelia;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elmelia.preferences.Preferences;

public class WebViewImages {
	public static void allowImages(WebView webView) {
		setBlockImages(webView, false);
	}

	public static void blockImages(WebView webView) {
		setBlockImages(webView, true);
	}

	public static void setBlockImages(WebView webView, boolean blockImages) {
		// A null view or null settings is ignored instead of throwing.
		if (webView != null) {
			WebSettings settings = webView.getSettings();
			if (settings != null) {
				settings.setBlockNetworkImage(blockImages);
			}
		}
	}

	public static void applyImagePreference(WebView webView) {
		if (Preferences.load().autoShowWebImages) {
			allowImages(webView);
		} else {
			blockImages(webView);
		}
	}

}
