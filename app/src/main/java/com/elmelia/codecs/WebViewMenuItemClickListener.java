/*
 * Handles web view context menu picks by item id, acting on the hit test's extra string: it copies
 * it to the clipboard, opens it as a URL or shares it as text.
 */
package com.elmelia.codecs;

import android.content.Context;
import android.view.MenuItem;
import android.webkit.WebView;

import com.jalnetor.commons.utils.ClipboardUtils;

class WebViewMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
	private final Context context;
	private final WebView.HitTestResult hitTestResult;

	WebViewMenuItemClickListener(Context context, WebView.HitTestResult hitTestResult) {
		this.context = context;
		this.hitTestResult = hitTestResult;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case 102: {
			ClipboardUtils.getClipboardManager(context).setText(hitTestResult.getExtra());
			break;
		}
		case 103: {
			CommonHelper.openUrl(context, hitTestResult.getExtra());
			break;
		}
		case 104: {
			CommonHelper.shareText(context, hitTestResult.getExtra());
			break;
		}
		}
		// Returned for every id, unknown ones included, so the click always counts as handled.
		return true;
	}
}
