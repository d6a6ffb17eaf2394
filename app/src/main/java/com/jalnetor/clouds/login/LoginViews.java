/*
 * Looks up the progress bar, WebView and container by the ids in LoginIds and keeps the container
 * hidden until showWebView is called at the login URL step.
 */
package com.jalnetor.clouds.login;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jalnetor.commons.utils.CommonHelpers;

public class LoginViews {
	public final ViewGroup container;
	public final WebView webView;
	public final ProgressBar progressBar;

	public LoginViews(View root) {
		progressBar = (ProgressBar) CommonHelpers.findView(root, LoginIds.ids.progressBar);
		webView = (WebView) CommonHelpers.findView(root, LoginIds.ids.webView);
		container = (ViewGroup) CommonHelpers.findView(root, LoginIds.ids.container);
		// Сразу спрячем контейнер.
		container.setVisibility(View.GONE);
	}

	public void showWebView() {
		container.setVisibility(View.VISIBLE);
		// INVISIBLE hides the WebView but keeps its layout space, while the container is shown.
		webView.setVisibility(View.INVISIBLE);
	}
}
