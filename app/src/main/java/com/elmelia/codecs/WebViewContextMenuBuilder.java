/*
 * Context-menu listener for a web view. It ignores the clicked view and menu info and delegates
 * building the menu to CommonHelper, with the stored context and web view.
 */
package com.elmelia.codecs;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;

class WebViewContextMenuBuilder implements View.OnCreateContextMenuListener {
	private final Context context;
	private final WebView webView;

	WebViewContextMenuBuilder(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		CommonHelper.buildContextMenu(context, webView, menu);
	}
}
