/*
 * WebView chrome client that copies page-load progress onto a ProgressBar and hides the bar once
 * progress reaches 100.
 */
package com.jalnetor.commons.utils;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressChromeClient extends WebChromeClient {
	private final ProgressBar progress;

	ProgressChromeClient(ProgressBar progress) {
		this.progress = progress;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		progress.setProgress(newProgress);

		// Only exactly 100 hides the bar; nothing here makes it visible again for a later load.
		if (newProgress == 100) {
			progress.setVisibility(View.GONE);
		}
	}
}
