/*
 * JavaScript bridge that exposes only onLogin, passing the page's username and password to a
 * listener when one was supplied; a null listener makes calls no-ops.
 */
package com.jalnetor.clouds.login;

import android.webkit.JavascriptInterface;

import com.jalnetor.clouds.interfaces.LoginDataListener;

public class WebCloudJavaScriptHandler {

	private final LoginDataListener _onGetLoginDataListener;

	public WebCloudJavaScriptHandler(LoginDataListener onGetLoginDataListener) {
		_onGetLoginDataListener = onGetLoginDataListener;
	}

	@JavascriptInterface
	public void onLogin(String username, String password) {
		if (_onGetLoginDataListener != null) {
			_onGetLoginDataListener.onGetLoginData(username, password);
		}
	}

}
