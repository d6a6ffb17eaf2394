/*
 * Bridge object exposed to WebView JavaScript that passes login credentials and page HTML to
 * listeners given at construction, either of which may be null.
 */
package com.jalnetor.clouds.helpers;

import android.webkit.JavascriptInterface;

import com.jalnetor.clouds.interfaces.HtmlCodeListener;
import com.jalnetor.clouds.interfaces.LoginDataListener;

public class JavaScriptHandler {

	private final HtmlCodeListener _onGetHtmlCodeListener;
	private final LoginDataListener _onGetLoginDataListener;

	public JavaScriptHandler(HtmlCodeListener onGetHtmlCodeListener, LoginDataListener onGetLoginDataListener) {
		_onGetHtmlCodeListener = onGetHtmlCodeListener;
		_onGetLoginDataListener = onGetLoginDataListener;
	}

	/**
	 * The annotation makes this callable from page JavaScript; without a login listener the call
	 * is ignored.
	 */
	@JavascriptInterface
	public void onLogin(String username, String password) {
		if (_onGetLoginDataListener != null) {
			_onGetLoginDataListener.onGetLoginData(username, password);
		}
	}

	/**
	 * A null html string is dropped, so the HTML listener only ever receives non-null text.
	 */
	@JavascriptInterface
	public void showHTML(String html) {
		if (html != null && _onGetHtmlCodeListener != null) {
			_onGetHtmlCodeListener.onGetHtmlCode(html);
		}
	}

}
