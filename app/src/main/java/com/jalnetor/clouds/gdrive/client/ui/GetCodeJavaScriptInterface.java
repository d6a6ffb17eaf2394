/*
 * Receives page HTML from a WebView through a JavaScript bridge, pulls out the value of the
 * read-only text input with id "code", logs it and passes it to the callback; null HTML or HTML
 * without that input is ignored.
 */
package com.jalnetor.clouds.gdrive.client.ui;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.callbacks.ResultCallback;

import android.webkit.JavascriptInterface;

public class GetCodeJavaScriptInterface {
	private static String SIGN = "input id=\"code\" type=\"text\" readonly=\"readonly\" value=\"";

	private final ResultCallback<String> _callback;

	public GetCodeJavaScriptInterface(ResultCallback<String> callback) {
		_callback = callback;
	}

	@JavascriptInterface
	public void showHTML(String html) {
		if (html == null) {
			return;
		}

		int ind = html.indexOf(SIGN);

		if (ind == -1) {
			return;
		}

		// The code runs from just past the marker to the next double quote, e.g. value="abc"
		// yields abc.
		int start = ind + SIGN.length();
		int finish = html.indexOf("\"", start);

		String code = html.substring(start, finish);

		Track.me("GDrive", "Code: %s", code);

		_callback.onResult(code);
	}
}
