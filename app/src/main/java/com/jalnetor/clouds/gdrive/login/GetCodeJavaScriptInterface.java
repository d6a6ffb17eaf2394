/*
 * JavaScript bridge that scans page HTML for the read-only code input and hands its value to the
 * callback; pages without that input are ignored.
 */
package com.jalnetor.clouds.gdrive.login;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.batch.Callback;

import android.webkit.JavascriptInterface;

public class GetCodeJavaScriptInterface {
	private final Callback<String> _callback;
	private String SIGN = "input id=\"code\" type=\"text\" readonly=\"readonly\" value=\"";

	public GetCodeJavaScriptInterface(Callback<String> callback) {
		_callback = callback;
	}

	@JavascriptInterface
	public void showHTML(String html) {
		if (html == null) {
			return;
		}
		int pos = html.indexOf(SIGN);
		if (pos != -1) {
			pos += SIGN.length();
			int end = html.indexOf("\"", pos);
			// The value runs to the next double quote; if none follows, end is -1 and substring
			// throws.
			String code = html.substring(pos, end);
			Track.me("GDrive", "Code received");
			_callback.onResult(code);
		}
	}
}
