/*
 * Dialog that shows the OAuth page in a WebView after clearing cookies and cache. JavaScript is
 * enabled and GetCodeJavaScriptInterface is registered as HTMLOUT; once it finds the code,
 * LoginCodeCallback stores it in the shared LoginContext, dismisses this dialog and counts down
 * the context's latch. Page events go to a LoginWebViewClient.
 */
package com.jalnetor.clouds.gdrive.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jalnetor.clouds.gdrive.login2.LoginContext;
import com.jalnetor.clouds.utils.common.WebUtils;
import com.jalnetor.commons.batch.Callback;
import com.jalnetor.commons.utils.AndroidVersion;

public class OAuthLoginDialog extends Dialog {
	/**
	 * Shared with LoginCodeCallback, which writes authCode into it and counts down its latch.
	 */
	LoginContext context;

	WebView webView;

	public OAuthLoginDialog(LoginContext context, String url) {
		super(context.activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;

		LinearLayout layout = new LinearLayout(context.activity);

		webView = new WebView(context.activity);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(webView);

		Point screenSize = getScreenSize();
		// The minimum size is 70% of the screen each way, truncated: a 1080x1920 screen gives 756
		// wide and 1344 high.
		layout.setMinimumHeight((int) (screenSize.y * 0.7f));
		layout.setMinimumWidth((int) (screenSize.x * 0.7f));

		setContentView(layout);

		Context c = getContext();
		// Cleared before the page loads, so no earlier Google session is reused and the user signs
		// in afresh.
		WebUtils.clearCookies(c);
		WebUtils.clearWebCache(c, webView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		Callback<String> loginCodeCallback = new LoginCodeCallback(this);

		// The page hands its HTML to this bridge, which extracts the authorization code
		GetCodeJavaScriptInterface in2 = new GetCodeJavaScriptInterface(loginCodeCallback);
		webView.addJavascriptInterface(in2, "HTMLOUT");

		WebViewClient webViewClient = createWebViewClient();
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(url);
	}

	private WebViewClient createWebViewClient() {
		return new LoginWebViewClient(this);
	}

	private Point getScreenSize() {
		Display display = context.activity.getWindowManager().getDefaultDisplay();
		Point screenSize = new Point();
		// Display.getSize exists from API 13; older versions read the width and height one at a
		// time.
		if (AndroidVersion.getSdkVersion() < 13) {
			screenSize.x = display.getWidth();
			screenSize.y = display.getHeight();
		} else {
			display.getSize(screenSize);
		}
		return screenSize;
	}
}
